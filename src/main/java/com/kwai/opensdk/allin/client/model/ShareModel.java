/*
 * Describes a share request. The factories fill the fields for a web link or an image file. check
 * accepts only those two types, so a model left at SHARE_TYPE_DEFAULT fails it.
 */
package com.kwai.opensdk.allin.client.model;

public class ShareModel {

    public static final int SHARE_TYPE_DEFAULT = 0;
    public static final int SHARE_TYPE_WEB = 1;
    public static final int SHARE_TYPE_IMAGE = 3;

    /**
     * @see ShareModel#SHARE_TYPE_DEFAULT
     * @see ShareModel#SHARE_TYPE_WEB
     * @see ShareModel#SHARE_TYPE_IMAGE
     */
    public int shareType = SHARE_TYPE_DEFAULT;
    public String url = "";
    public String des = "";
    public String title = "";
    public String thumb = "";
    public String image = "";
    /**
     * Minus one means no thumbnail resource; only the deprecated create sets another value.
     */
    public int thumbRes = -1;

    /**
     * 不建议使用了
     */
    @Deprecated
    public static ShareModel create(String title, String des, String url, String thumb, int thumbRes, int shareType) {
        ShareModel shareModel = new ShareModel();
        shareModel.title = title;
        shareModel.des = des;
        shareModel.url = url;
        shareModel.thumb = thumb;
        // The thumbnail path also fills image, so an image-type model built here uses the
        // thumbnail file as its image.
        shareModel.image = thumb;
        shareModel.shareType = shareType;
        shareModel.thumbRes = thumbRes;
        return shareModel;
    }

    /**
     * Leaves image empty and thumbRes at -1, so the thumb string is the only thumbnail source.
     */
    public static ShareModel createWeb(String title, String des, String url, String thumb) {
        ShareModel shareModel = new ShareModel();
        shareModel.title = title;
        shareModel.des = des;
        shareModel.url = url;
        shareModel.thumb = thumb;
        shareModel.shareType = SHARE_TYPE_WEB;
        return shareModel;
    }

    /**
     * Sets only the type and the image path; url, title, des and thumb stay empty strings.
     */
    public static ShareModel createImage(String filePath) {
        ShareModel shareModel = new ShareModel();
        shareModel.shareType = SHARE_TYPE_IMAGE;
        shareModel.image = filePath;
        return shareModel;
    }

    /**
     * True only for the web or image types; a model from create with any other shareType,
     * including the default 0, fails here.
     */
    public boolean check() {
        return SHARE_TYPE_IMAGE == shareType || SHARE_TYPE_WEB == shareType;

    }

    @Override
    public String toString() {
        return "ShareModel{" +
                "shareType=" + shareType +
                ", url='" + url + '\'' +
                ", des='" + des + '\'' +
                ", title='" + title + '\'' +
                ", thumb='" + thumb + '\'' +
                ", image='" + image + '\'' +
                ", thumbRes=" + thumbRes +
                '}';
    }

    /**
     * Returns 0 whatever the model's fields hold.
     */
    public int getSharePlatform() {
        return 0;
    }
}
