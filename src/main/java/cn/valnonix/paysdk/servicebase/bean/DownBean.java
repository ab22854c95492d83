/*
 * A download target: shown name, download address, app number and group number, of which only name
 * and address can be read back.
 */
package cn.valnonix.paysdk.servicebase.bean;

public class DownBean {

    private String name;
    private String download_url;
    private String app_no;
    private String group_no;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setApp_no(String app_no) {
        this.app_no = app_no;
    }

    public void setGroup_no(String group_no) {
        this.group_no = group_no;
    }
}
