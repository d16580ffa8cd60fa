package com.jk.module.base.module.pickercity;

/**
 * One city of the pick list: its name and its pinyin. The pinyin sorts the list and gives the
 * letter of the index bar; the header rows carry "0", "1" and "2" instead.
 */
public class PickCityBean {
    private String name;
    private String pinyin;

    public PickCityBean(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    /**
     * An entry of the city array, "name,pinyin".
     */
    public PickCityBean(String item) {
        String[] parts = item.split(",");
        this.name = parts[0].trim();
        this.pinyin = parts.length > 1 ? parts[1].trim() : "";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
