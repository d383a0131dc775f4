package com.galdelin.apps.learn.model;

/**
 * One row of the category table. All columns are kept as strings, as getCategories reads them.
 */
public class CategoryItem {
    private String id;
    private String english;
    private String thumbnail;
    private String status;
    private String tips;
    private String weight;

    public void setId(String id) {
        this.id = id;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCategoryId() {
        return id;
    }

    public String getTitle() {
        return english;
    }

    public String getTips() {
        return tips;
    }

    /**
     * "1" marks a category that the lite edition opens too.
     */
    public String getAccessFlag() {
        return status;
    }

    /**
     * The name of the drawable shown on the category's tile.
     */
    public String getImageName() {
        return thumbnail;
    }

    /**
     * The name of the smallest edition that holds this category.
     */
    public String getEdition() {
        return "1".equals(status) ? Edition.LITE.toString() : Edition.PRO.toString();
    }
}
