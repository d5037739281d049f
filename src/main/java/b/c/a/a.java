package b.c.a;

/**
 * Declares no members of its own; everything comes from TransitionOptions.
 */
public final class a<TranscodeType> extends com.bumptech.glide.TransitionOptions<a<TranscodeType>, TranscodeType> {}
