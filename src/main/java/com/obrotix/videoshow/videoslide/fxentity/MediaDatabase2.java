/*
 * Collects what one video project is built from: the clip list, text, effect and global effect
 * lists, logos, stickers, music and voice tracks, a title, display and output sizes and a total
 * duration. It only stores what callers hand it: each setter keeps the caller's list reference
 * rather than a copy, and each getter returns that same live list, or null when nothing was set.
 * toString walks the lists in a fixed order and dumps every element through its own toString, so
 * the entity classes' multi-line text ends up in one report.
 */
package com.obrotix.videoshow.videoslide.fxentity;

import java.util.ArrayList;

import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.FxTitleEntity;

public class MediaDatabase2 {

    /**
     * Fields are package-private, so classes in this package can read or assign them directly,
     * bypassing the accessors; displayWidth, displayHeight, outputWidth and outputHeight have no
     * accessors here at all.
     */
    ArrayList<MediaClipEntity> clipList = null;
    ArrayList<TextEntity2> textList = null;

    ArrayList<EffectEntity> globalEffectList = null;
    ArrayList<EffectEntity> effectList = null;

    ArrayList<LogoEntity> logoList = null;
    ArrayList<FxStickerEntity> stickerList = null;

    ArrayList<MusicEntity> musicList = null;
    ArrayList<FxMusicEntity> voiceList = null;
    /**
     * Starts at -1 and has a getter but no setter in this class.
     */
    int effectID = -1;

    FxTitleEntity titleEntity;

    int displayWidth;
    int displayHeight;

    int outputWidth;
    int outputHeight;

    /**
     * Total project duration, 0 until setDuration is called; toString prints neither this nor
     * titleEntity.
     */
    float duration = 0f;

    /**
     * Every list starts null, not empty, so callers must null-check getter results before
     * iterating; toString already handles the null case.
     */
    public MediaDatabase2() {
        clipList = null;
        textList = null;
        globalEffectList = null;
        effectList = null;
        logoList = null;
        stickerList = null;
        musicList = null;
        voiceList = null;
    }

    public ArrayList<MediaClipEntity> getClipList() {
        return clipList;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    /**
     * Stores the reference as given, so later additions by the caller are seen here and changes
     * made through getClipList are seen by the caller.
     */
    public void setClipList(ArrayList<MediaClipEntity> clipList) {
        this.clipList = clipList;
    }

    public void setTitleEntity(FxTitleEntity titleEntity) {
        this.titleEntity = titleEntity;
    }

    public ArrayList<TextEntity2> getTextList() {
        return textList;
    }

    public void setTextList(ArrayList<TextEntity2> textList) {
        this.textList = textList;
    }

    public ArrayList<EffectEntity> getEffectList() {
        return effectList;
    }

    public void setEffectList(ArrayList<EffectEntity> effectList) {
        this.effectList = effectList;
    }

    public ArrayList<EffectEntity> getGlobalEffectList() {
        return globalEffectList;
    }

    public void setGlobalEffectList(ArrayList<EffectEntity> globalEffectList) {
        this.globalEffectList = globalEffectList;
    }

    public ArrayList<LogoEntity> getLogoList() {
        return logoList;
    }

    public void setLogoList(ArrayList<LogoEntity> logoList) {
        this.logoList = logoList;
    }

    public ArrayList<FxStickerEntity> getStickerList() {
        return stickerList;
    }

    public void setStickerList(ArrayList<FxStickerEntity> stickerList) {
        this.stickerList = stickerList;
    }

    public ArrayList<MusicEntity> getMusicList() {
        return musicList;
    }

    public void setMusicList(ArrayList<MusicEntity> musicList) {
        this.musicList = musicList;
    }

    public ArrayList<FxMusicEntity> getVoiceList() {
        return voiceList;
    }

    public void setVoiceList(ArrayList<FxMusicEntity> voiceList) {
        this.voiceList = voiceList;
    }

    public int getEffectID() {
        return effectID;
    }

    public float getDuration() {
        return duration;
    }

    public FxTitleEntity getTitleEntity() {
        return titleEntity;
    }

    /**
     * Each list is either expanded element by element through ArrayList.toString, giving the items
     * inside square brackets separated by ", ", or reported as "<name> is Null."; an empty list
     * prints as [].
     */
    public String toString() {
        String info;

        if (clipList != null) {
            info = "MediaDatabase Object Info:\n";
            info += clipList.toString() + "\n";
        } else {
            info = "MediaDatabase Object Info:\n";
            info += "clipList is Null.\n";
        }

        if (textList != null) {
            info += textList.toString() + "\n";
        } else {
            info += "textList is Null.\n";
        }

        if (effectList != null) {
            info += effectList.toString() + "\n";
        } else {
            info += "effectList is Null.\n";
        }

        if (globalEffectList != null) {
            info += globalEffectList.toString() + "\n";
        } else {
            info += "globalEffectList is Null.\n";
        }

        if (logoList != null) {
            info += logoList.toString() + "\n";
        } else {
            info += "logoList is Null.\n";
        }

        if (stickerList != null) {
            info += stickerList.toString() + "\n";
        } else {
            info += "stickerList is Null.\n";
        }

        if (musicList != null) {
            info += musicList.toString() + "\n";
        } else {
            info += "musicList is Null.\n";
        }

        if (voiceList != null) {
            info += voiceList.toString() + "\n";
        } else {
            info += "voiceList is Null.\n";
        }

        info += "effectID:" + effectID + "\n";

        info += "displayWidth:" + displayWidth + "\n";
        info += "displayHeight:" + displayHeight + "\n";
        info += "outputWidth:" + outputWidth + "\n";
        info += "outputHeight:" + outputHeight + "\n";

        return info;
    }
}
