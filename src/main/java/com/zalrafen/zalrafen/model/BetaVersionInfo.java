/*
 * Plain holder for a beta release: its id, status code, version name, update text and update URL,
 * each set and read through accessors.
 */
package com.zalrafen.zalrafen.model;

public class BetaVersionInfo {

    /**
     * beta_id and beta_status are primitive ints and read 0 when never set, while the three string
     * fields read null.
     */
    private int beta_id;
    private int beta_status;
    private String beta_version_name;
    private String beta_update_text;
    private String beta_update_url;

    public int getBeta_id() {
        return beta_id;
    }

    public void setBeta_id(int beta_id) {
        this.beta_id = beta_id;
    }

    public int getBeta_status() {
        return beta_status;
    }

    public void setBeta_status(int beta_status) {
        this.beta_status = beta_status;
    }

    public String getBeta_version_name() {
        return beta_version_name;
    }

    public void setBeta_version_name(String beta_version_name) {
        this.beta_version_name = beta_version_name;
    }

    public String getBeta_update_text() {
        return beta_update_text;
    }

    public void setBeta_update_text(String beta_update_text) {
        this.beta_update_text = beta_update_text;
    }

    public String getBeta_update_url() {
        return beta_update_url;
    }

    public void setBeta_update_url(String beta_update_url) {
        this.beta_update_url = beta_update_url;
    }
}
