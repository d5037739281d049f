/*
 * Models screen states as three value classes: loading with a flag, success with a media Uri, and
 * error with a message. Each subclass compares by its single public mutable field and prints in
 * data-class style, for example Loading(loading=true).
 */
package app.camera.handlers;

import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 视图状态
 */
public abstract class ViewState {
    public ViewState() {

    }

    /**
     * The nested subclasses call this with null; the marker is ignored, so it acts like the
     * no-argument constructor.
     */
    public ViewState(DefaultConstructorMarker marker) {
    }


    public static final class Loading extends ViewState {
        /**
         * Public and mutable; changing it changes the results of equals and hashCode.
         */
        public boolean loading;

        public Loading(boolean loading) {
            super(null);
            this.loading = loading;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof Loading)) {
                return false;
            } else {
                ViewState.Loading that = (ViewState.Loading) other;
                return this.loading == that.loading;
            }
        }

        @Override
        public int hashCode() {
            // The hash is 1 for true and 0 for false; the check below leaves either value
            // unchanged.
            int hash = this.loading ? 1 : 0;
            if (hash != 0) {
                hash = 1;
            }

            return hash;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            return builder.append("Loading(loading=").append(this.loading).append(')').toString();
        }
    }


    /**
     * mediaUri is mutable and drives equals and hashCode, so do not change it while the instance is
     * stored in a hashed collection.
     */
    public static final class Success extends ViewState {
        public Uri mediaUri;

        public Success(Uri mediaUri) {
            super(null);
            this.mediaUri = mediaUri;
        }


        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof ViewState.Success)) {
                return false;
            } else {
                ViewState.Success that = (ViewState.Success) other;
                // areEqual treats two null Uris as equal and otherwise uses Uri.equals.
                if (!Intrinsics.areEqual(this.mediaUri, that.mediaUri)) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        @Override
        public int hashCode() {
            // Precondition: mediaUri is non-null, or this throws NullPointerException. equals accepts
            // null through areEqual.
            return this.mediaUri.hashCode();
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            return builder.append("Success(mediaUri=").append(this.mediaUri).append(')').toString();
        }
    }


    public static final class Error extends ViewState {
        /**
         * Public and mutable, and it drives equals and hashCode, so keep it unchanged while the
         * instance is stored in a hashed collection.
         */
        public String errorMessage;

        public Error(String errorMessage) {
            super(null);
            this.errorMessage = errorMessage;
        }


        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof ViewState.Error)) {
                return false;
            } else {
                ViewState.Error that = (ViewState.Error) other;
                if (!Intrinsics.areEqual(this.errorMessage, that.errorMessage)) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        @Override
        public int hashCode() {
            // Precondition: errorMessage is non-null, or this throws NullPointerException, even
            // though equals treats two null messages as equal.
            return this.errorMessage.hashCode();
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // A null message prints as Error(errorMessage=null), because StringBuilder writes null
            // as the text null.
            return builder.append("Error(errorMessage=").append(this.errorMessage).append(')').toString();
        }
    }
}
