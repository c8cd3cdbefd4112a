package com.raldator.weather.core.bean;

/**
 * One city of the shipped city list (assets/city_list.json, read with Gson), or a section entry
 * of the city list: a letter and the list index where its run of cities begins.
 */
public class CityInfo {

    /**
     * Gson fills these from JSON keys of the same names, so renaming a field breaks parsing.
     */
    private String name;
    private String province;
    // pinyin initial letter of the name
    private String letter;
    // weather service code of the city, e.g. 101010100 for 北京
    private String code;
    private int index;

    /**
     * Sets only letter and index; name, province and code stay null.
     */
    public CityInfo(String letter, int index) {
        this.letter = letter;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getLetter() {
        return letter;
    }

    public String getCode() {
        return code;
    }

    public int getIndex() {
        return index;
    }
}
