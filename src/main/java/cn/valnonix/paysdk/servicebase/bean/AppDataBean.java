/*
 * One game in the download list: id, name, icon address, size text, description and whether
 * downloading is allowed; AppAdapter builds a row from these and enables the button by the flag.
 */
package cn.valnonix.paysdk.servicebase.bean;

public class AppDataBean {

    private String id;
    private String name;
    private String img;
    private String size;
    private String desc;
    /**
     * Defaults to false, so a game whose flag is never set gets a grey, disabled button.
     */
    private boolean enable_download;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isEnable_download() {
        return enable_download;
    }

    public void setEnable_download(boolean enable_download) {
        this.enable_download = enable_download;
    }
}
