package cn.com.solrinix.kaihu.activity;

import cn.com.solrinix.kaihu.EssenceKhActivity;

/**
 * The video capture screen: the same host as the photo screen, its request opens the record page.
 */
public class RecordVideoActivity extends EssenceKhActivity {
}
