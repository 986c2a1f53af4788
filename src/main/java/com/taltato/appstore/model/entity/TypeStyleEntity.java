/*
 * Holds three strings named game, software and experience, each null until set, with matching
 * getters and setters.
 */
package com.taltato.appstore.model.entity;

public class TypeStyleEntity {

    private String game ;
    private String software ;

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getSoftware() {
        return software;
    }

    public void setSoftware(String software) {
        this.software = software;
    }


    /**
     * Declared apart from the first two fields but works the same way, with its own getter and
     * setter.
     */
    private String experience ;

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }
}
