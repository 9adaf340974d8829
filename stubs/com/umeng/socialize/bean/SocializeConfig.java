// Stand-in for the Umeng social SDK's share configuration: which platforms the dialog lists.
package com.umeng.socialize.bean;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Share settings; holds the platforms offered by the share dialog, all four by default. */
public class SocializeConfig {
    private List<SHARE_MEDIA> platforms = Arrays.asList(SHARE_MEDIA.values());

    /** Sets the platforms offered, in display order. */
    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms = Arrays.asList(platforms.clone());
    }

    /** Returns the platforms offered, in display order. */
    public List<SHARE_MEDIA> getPlatforms() {
        return Collections.unmodifiableList(platforms);
    }
}
