/*
 * Describes one source as the server's list gives it. The ban state is not a field here: isBanned,
 * banne and unbanne each get the DBS instance from the context and pass it this source or its id.
 * isBanned asks by id alone, so two Source objects with the same id get the same answer.
 */
package com.LanroDor.models;

import android.content.Context;

import com.LanroDor.data.DBS;

import java.io.Serializable;

/**
 * A news source. View type 0 is the browsable row with follow and unfollow icons, 1 the row with a
 * single follow button. A banned source is one that DBS.bannedSources lists.
 */
public class Source implements Serializable {
    private int id;
    private String name;
    private String url;
    private String logo;
    private String email;
    private String phone;
    /**
     * Filled from the answer's "type" key by DAO.getSourcesTofollow and used by the sources list
     * as each row's view type.
     */
    private int viewType;

    public boolean isBanned(Context context) {
        return DBS.getInstance(context).isSourceBanned(id);
    }

    /**
     * The server is told of bans separately, through DAO.upBannedSources, which sends the whole
     * banned list again.
     */
    public void banne(Context context) {
        DBS.getInstance(context).banneSource(this);
    }

    public void unbanne(Context context) {
        DBS.getInstance(context).unbanneSource(this);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
