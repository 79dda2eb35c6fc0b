// Stand-in for React Native's MainPackageConfig (shell package settings: the Fresco config) and its Builder (a_3).
package com.facebook.react.c;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class a_2 {
    final ImagePipelineConfig frescoConfig;

    private a_2(ImagePipelineConfig frescoConfig) {
        this.frescoConfig = frescoConfig;
    }

    public static class a_3 {
        private ImagePipelineConfig frescoConfig;

        /** setFrescoConfig */
        public a_3 a(ImagePipelineConfig frescoConfig) {
            this.frescoConfig = frescoConfig;
            return this;
        }

        /** build */
        public a_2 a() {
            return new a_2(frescoConfig);
        }
    }
}
