/*
 * Holds a Bundle of string event parameters, filled by a Builder whose methods can be chained.
 */
package com.report;

import android.os.Bundle;

public class FireBaseParams {
    private final Bundle mParams;

    public static class Builder {
        private final Bundle params = new Bundle();

        public Builder param1(String paramName1, String param1) {
            this.params.putString(paramName1, param1);
            return this;
        }

        public FireBaseParams build() {
            return new FireBaseParams(this);
        }

        /**
         * Same as param1.
         */
        public Builder param2(String paramName2, String param2) {
            this.params.putString(paramName2, param2);
            return this;
        }
    }

    private FireBaseParams(Builder builder) {
        // The built object keeps the builder's own Bundle, so later puts on the builder show up in
        // every object that builder has built.
        this.mParams = builder.params;
    }

    public Bundle getBundleParams() {
        return this.mParams;
    }
}
