/*
 * One page of the game list: paging counts and the games on that page.
 */
package cn.valnonix.paysdk.servicebase.bean;

import java.util.ArrayList;
import java.util.List;

public class AppListDataBean {

    private int current_page;
    private int total_pages;
    private int page_size;
    private int game_count;
    /**
     * Starts empty rather than null; addGame_list appends to it and getGame_list returns this same
     * list, so changes through either show in both.
     */
    private List<AppDataBean> game_list = new ArrayList<AppDataBean>();

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setGame_count(int game_count) {
        this.game_count = game_count;
    }

    public List<AppDataBean> getGame_list() {
        return game_list;
    }

    public void addGame_list(AppDataBean bean) {
        game_list.add(bean);
    }
}
