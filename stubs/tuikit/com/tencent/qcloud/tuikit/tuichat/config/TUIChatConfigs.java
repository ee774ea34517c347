// Stand-in for TUIChat's TUIChatConfigs: chat UI settings; the general one says whether own
// messages show whether the peer read them. The chat stand-in sends no messages, so it has no own
// messages to mark: the setting is only kept.
package com.tencent.qcloud.tuikit.tuichat.config;

public class TUIChatConfigs {
    private static final TUIChatConfigs CONFIGS = new TUIChatConfigs();
    private final GeneralConfig generalConfig = new GeneralConfig();

    public static TUIChatConfigs getConfigs() {
        return CONFIGS;
    }

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public static class GeneralConfig {
        private boolean showRead = true;

        public void setShowRead(boolean showRead) {
            this.showRead = showRead;
        }
    }
}
