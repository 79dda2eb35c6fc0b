// Stand-in for React Native's MainPackageConfig (shell package settings: the Fresco config) and its Builder.
package com.facebook.react.shell;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class MainPackageConfig {
    final ImagePipelineConfig frescoConfig;

    private MainPackageConfig(ImagePipelineConfig frescoConfig) {
        this.frescoConfig = frescoConfig;
    }

    public static class Builder {
        private ImagePipelineConfig frescoConfig;

        public Builder setFrescoConfig(ImagePipelineConfig frescoConfig) {
            this.frescoConfig = frescoConfig;
            return this;
        }

        public MainPackageConfig build() {
            return new MainPackageConfig(frescoConfig);
        }
    }
}
