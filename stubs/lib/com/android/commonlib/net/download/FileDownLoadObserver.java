// Stand-in for the commonlib library (not served by any registry): hears how a file download ends.
package com.android.commonlib.net.download;

import java.io.File;

public abstract class FileDownLoadObserver {

    public abstract void onDownLoadSuccess(File file);

    public abstract void onDownLoadFail(Throwable throwable);
}
