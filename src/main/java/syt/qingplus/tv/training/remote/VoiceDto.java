package syt.qingplus.tv.training.remote;

import java.io.Serializable;

/**
 * A coach's voice prompt: the address of its sound.
 */
public class VoiceDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String url;

    public VoiceDto(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
