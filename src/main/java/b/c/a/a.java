package b.c.a;

/**
 * Declares no members of its own; everything comes from h_2.
 */
public final class a<TranscodeType> extends h_2<a<TranscodeType>, TranscodeType> {}
