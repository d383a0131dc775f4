/*
 * Holds one phrase row as plain state: each column has a setter, and getters expose the id, the
 * English text, the tips and the native and phonetic texts in both forms, with the voice column
 * returned by getAudioKey. The trans fields map onto the getters by their middle letter: transN
 * fields back getNativeMale and getNativeFemale, transP fields back getPhoneticMale and
 * getPhoneticFemale. Nothing is checked or derived, so each getter returns whatever the last
 * setter stored, and a field never set reads as null or 0.
 */
package com.galdelin.apps.learn.model;

/**
 * One row of the phrase table with its favourite and flashcard marks. Each text comes in a male
 * and a female form; "native" is the phrase in the learnt language, "phonetic" how to say it.
 */
public class Phrase {
    private int id;
    private int categoryId;
    private String english;
    private String tipsMale;
    private String tipsFemale;
    private String transPMale;
    private String transPFemale;
    /**
     * Read through getNativeMale; the N fields hold the text in the learnt language, not English.
     */
    private String transNMale;
    private String transNFemale;
    /**
     * The favourite and flashcard marks are ints, not booleans, and this class puts no range on
     * them.
     */
    private int favorite;
    private int flashcard;
    private String voice;
    private int status;

    public void setId(int id) {
        this.id = id;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setTipsMale(String tipsMale) {
        this.tipsMale = tipsMale;
    }

    public void setTipsFemale(String tipsFemale) {
        this.tipsFemale = tipsFemale;
    }

    public void setTransPMale(String transPMale) {
        this.transPMale = transPMale;
    }

    public void setTransPFemale(String transPFemale) {
        this.transPFemale = transPFemale;
    }

    public void setTransNMale(String transNMale) {
        this.transNMale = transNMale;
    }

    public void setTransNFemale(String transNFemale) {
        this.transNFemale = transNFemale;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setFlashcard(int flashcard) {
        this.flashcard = flashcard;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getEnglish() {
        return english;
    }

    /**
     * The voice column, which names the phrase's audio files.
     */
    public String getAudioKey() {
        return voice;
    }

    public String getNativeMale() {
        return transNMale;
    }

    public String getNativeFemale() {
        return transNFemale;
    }

    public String getPhoneticMale() {
        return transPMale;
    }

    public String getPhoneticFemale() {
        return transPFemale;
    }

    public String getTipsMale() {
        return tipsMale;
    }

    public String getTipsFemale() {
        return tipsFemale;
    }
}
