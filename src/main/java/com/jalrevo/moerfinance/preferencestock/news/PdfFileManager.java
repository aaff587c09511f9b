package com.jalrevo.moerfinance.preferencestock.news;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;

import java.io.File;

/**
 * Opens a PDF the in-app viewer could not show: the file's web address in the browser when there
 * is one, else the downloaded file in another app that views PDFs.
 */
public class PdfFileManager {

    private static final String TAG = "PdfFileManager";
    private static final PdfFileManager INSTANCE = new PdfFileManager();

    public static PdfFileManager getInstance() {
        return INSTANCE;
    }

    public void openFile(Context context, String filePath, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(url)) {
            intent.setData(Uri.parse(url));
        } else if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.debug(TAG, "no app can open " + (TextUtils.isEmpty(url) ? filePath : url));
            ToastUtils.showShort("没有可以打开此文件的应用");
        } catch (RuntimeException e) {
            // a file:// uri may be refused on newer systems
            Logger.debug(TAG, "cannot open " + filePath + ": " + e);
        }
    }
}
