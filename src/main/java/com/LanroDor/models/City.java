/*
 * Holds a city's id and name with plain getters and setters; nothing here checks or changes the
 * values.
 */
package com.LanroDor.models;

/**
 * A city whose local news the user follows.
 */
public class City {
    private int id_c;
    private String name_city;

    public int getId_c() {
        return id_c;
    }

    public void setId_c(int id_c) {
        this.id_c = id_c;
    }

    public String getName_city() {
        return name_city;
    }

    public void setName_city(String name_city) {
        this.name_city = name_city;
    }
}
