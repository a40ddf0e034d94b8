// Stand-in for PictureSelector 2.x (com.luck.picture.lib.engine.CacheResourcesEngine): where a remote
// resource is cached locally, implemented by the app.
package com.luck.picture.lib.engine;

import android.content.Context;

public interface CacheResourcesEngine {
    String onCachePath(Context context, String url);
}
