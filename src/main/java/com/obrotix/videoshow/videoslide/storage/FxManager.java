/*
 * Keeps one shared effect object per numeric id in static fields. getFxById builds it the first
 * time an id is asked for and returns the same object on every later call until resetEffects nulls
 * the fields. Some ids construct an effect class directly, others load a raw resource through a
 * lazily created FxLoader, and ids 4 and 5 also need an output size taken from setScreenSize or
 * from VideoRenderer. initialize resets this cache and then clears MediaPin and InitRegistry. The
 * remaining methods map between 1-based indices and effect or transition ids, build shuffled index
 * sequences for automatic assignment, and fill title presets.
 */
package com.obrotix.videoshow.videoslide.storage;

import android.content.Context;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.util.TimeUtil;

import hl.productor.export.VideoRenderer;
import hl.productor.fxlib.FxLoader;
import hl.productor.fxlib.InitRegistry;
import hl.productor.fxlib.MediaPin;
import hl.productor.fxlib.TimedEffect;
import hl.productor.fxlib.effect.AngleFadeEffect;
import hl.productor.fxlib.effect.AspectMosaicDissolveEffect;
import hl.productor.fxlib.effect.BrightnessOverlayFilter;
import hl.productor.fxlib.effect.ColorMatrixEffect;
import hl.productor.fxlib.effect.EmbossEffect;
import hl.productor.fxlib.effect.FadeThroughBlackEffect;
import hl.productor.fxlib.effect.FadeThroughWhiteEffect;
import hl.productor.fxlib.effect.GrayscaleEffect;
import hl.productor.fxlib.effect.GrayscaleEffect2;
import hl.productor.fxlib.effect.HsvSaturationFilter;
import hl.productor.fxlib.effect.ModeFilterEffect;
import hl.productor.fxlib.effect.MosaicDissolveEffect;
import hl.productor.fxlib.effect.PresetFilterEffect;
import hl.productor.fxlib.effect.RadialFadeTransition;
import hl.productor.fxlib.effect.ScaleTranslateEffect;
import hl.productor.fxlib.effect.ScreenTintFilter;
import hl.productor.fxlib.effect.SepiaEffect;
import hl.productor.fxlib.effect.ShapeEffect;
import hl.productor.fxlib.effect.SketchFilter;
import hl.productor.fxlib.effect.SlideUpEffect;
import hl.productor.fxlib.effect.StickerFx;
import hl.productor.fxlib.effect.TextFx;
import hl.productor.fxlib.effect.ToneCurveEffect;
import hl.productor.fxlib.effect.VignetteEffect;
import hl.productor.fxlib.effect.WaveEffect;

import java.util.Random;

import org.dradelor.videoeditor.database.FxTitleEntity;
import org.dradelor.videoeditor.database.FxTitleEntity.Filter;
import org.dradelor.videoeditor.database.FxTitleEntity.Move;
import org.dradelor.videoeditor.database.FxTitleEntity.Trans;

/***
 * 资源管理类
 */
public class FxManager {

    /**
     * Cached for id 0, and also what getFxById returns for any id its switch does not list, so an
     * unknown id yields null until id 0 has been requested since the last reset.
     */
    static ScaleTranslateEffect defaultFx = null;
    /**
     * Output size passed to the id 4 and id 5 constructors. It is read only when those effects are
     * first built, so a later setScreenSize leaves existing instances at their old size until
     * resetEffects.
     */
    static int screenWidth;
    static int screenHeight;

    /**
     * Each field below caches the single instance getFxById builds for its id; null means not yet
     * requested, or cleared by resetEffects.
     */
    static GrayscaleEffect fxSlot2 = null;
    static WaveEffect fxSlot3 = null;
    static EmbossEffect fxSlot1 = null;
    static TextFx sizedFx4 = null;
    static StickerFx sizedFx5 = null;
    static BrightnessOverlayFilter fxSlot6 = null;
    static SketchFilter fxSlot7 = null;
    static SepiaEffect fxSlot8 = null;
    static HsvSaturationFilter fxSlot9 = null;
    static ColorMatrixEffect fxSlot10 = null;
    static ScreenTintFilter fxSlot11 = null;
    static FadeThroughWhiteEffect fxSlot12 = null;
    static FadeThroughBlackEffect fxSlot13 = null;
    static GrayscaleEffect2 fxSlot14 = null;
    static PresetFilterEffect fxSlot15 = null;
    static VignetteEffect fxSlot16 = null;
    static ToneCurveEffect fxSlot17 = null;
    static ModeFilterEffect fxSlot18 = null;

    /**
     * Effects loaded from raw resources through fxEngine.loadFx rather than constructed directly.
     */
    static ShapeEffect polaroidFx = null;
    static ShapeEffect retroFx = null;
    static ShapeEffect sepiaFx = null;
    static ShapeEffect sketchFx = null;
    static ShapeEffect vintageFx = null;
    static ShapeEffect saharaFx = null;
    static ShapeEffect billboardFx = null;

    static SlideUpEffect fxEffect2001 = null;

    static ShapeEffect unusedFx = null;
    /**
     * Ids 2004 and 2005 load the same raw resource but into separate fields, so they get two
     * independent instances.
     */
    static ShapeEffect shanbaiFx = null;
    static ShapeEffect shanbaiAltFx = null;
    static ShapeEffect flashblackFx = null;
    static ShapeEffect slideLrFx = null;
    static ShapeEffect zoomInFx = null;
    static ShapeEffect flashblackAltFx = null;
    static ShapeEffect slideRlFx = null;
    static ShapeEffect dissolveFx = null;

    /**
     * fxSlot2003 serves both id 2003 and id 2013, so those two ids share one instance.
     */
    static AspectMosaicDissolveEffect cacheFx2012 = null;
    static MosaicDissolveEffect fxSlot2003 = null;
    static AngleFadeEffect fxSlot2014 = null;
    static RadialFadeTransition fxSlot2015 = null;

    /**
     * Created on the first getFxById call and left in place by resetEffects, so it survives
     * resets.
     */
    static FxLoader fxEngine = null;

    //===============================================获取滤镜==================================================
    public static int mapEffectKind(int id) {
        // Any id not listed keeps kind 1, including 0, 12, 13 and every id from 2001 up. Listed
        // filter ids give 0, id 4 gives 4 and id 5 gives 3; for example mapEffectKind(2007)
        // returns 1 and mapEffectKind(1003) returns 0.
        int kind = 1;
        switch (id) {
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
                kind = 0;
                break;
            case 4:
                kind = 4;
                break;
            case 5:
                kind = 3;
                break;
        }
        return kind;
    }

    /**
     * Returns the cached effect for id, building it on first use. The same object comes back on
     * every later call until resetEffects, so settings one caller puts on it are seen by every
     * other caller of that id. context is read only by the cases that load raw resources.
     */
    public static TimedEffect getFxById(Context context, int id) {
        // Starting from defaultFx makes unlisted ids fall back to the id 0 effect, which is still
        // null if id 0 has not been requested.
        TimedEffect shape = defaultFx;
        if (fxEngine == null) {
            fxEngine = new FxLoader();
        }

        switch (id) {
            case 0:
                if (defaultFx == null) {
                    defaultFx = new ScaleTranslateEffect();
                }
                shape = defaultFx;
                break;
            case 2:
                if (fxSlot2 == null) {
                    fxSlot2 = new GrayscaleEffect();
                }
                shape = fxSlot2;
                break;
            case 3:
                if (fxSlot3 == null) {
                    fxSlot3 = new WaveEffect();
                }
                shape = fxSlot3;
                break;
            case 1:
                if (fxSlot1 == null) {
                    fxSlot1 = new EmbossEffect();
                }
                shape = fxSlot1;
                break;
            case 4:
                if (sizedFx4 == null) {
                    // A width or height below 1 (the static default is 0) switches to the
                    // renderer's output size, which is also stored for the other sized effect.
                    if (screenWidth < 1 || screenHeight < 1) {
                        screenWidth = VideoRenderer.outputWidth;
                        screenHeight = VideoRenderer.outputHeight;
                    }

                    sizedFx4 = new TextFx(screenWidth, screenHeight);
                }
                shape = sizedFx4;
                break;
            case 5:
                if (sizedFx5 == null) {
                    if (screenWidth < 1 || screenHeight < 1) {
                        screenWidth = VideoRenderer.outputWidth;
                        screenHeight = VideoRenderer.outputHeight;
                    }
                    sizedFx5 = new StickerFx(screenWidth, screenHeight);
                }
                shape = sizedFx5;
                break;
            case 6:
                if (fxSlot6 == null) {
                    fxSlot6 = new BrightnessOverlayFilter();
                }
                shape = fxSlot6;
                break;
            case 7:
                if (fxSlot7 == null) {
                    fxSlot7 = new SketchFilter();
                }
                shape = fxSlot7;
                break;
            case 8:
                if (fxSlot8 == null) {
                    fxSlot8 = new SepiaEffect();
                }
                shape = fxSlot8;
                break;
            case 9:
                if (fxSlot9 == null) {
                    fxSlot9 = new HsvSaturationFilter();
                }
                shape = fxSlot9;
                break;
            case 10:
                if (fxSlot10 == null) {
                    fxSlot10 = new ColorMatrixEffect();
                }
                shape = fxSlot10;
                break;
            case 11:
                if (fxSlot11 == null) {
                    fxSlot11 = new ScreenTintFilter();
                }
                shape = fxSlot11;
                break;
            case 12:
                if (fxSlot12 == null) {
                    fxSlot12 = new FadeThroughWhiteEffect();
                }
                shape = fxSlot12;
                break;
            case 13:
                if (fxSlot13 == null) {
                    fxSlot13 = new FadeThroughBlackEffect();
                }
                shape = fxSlot13;
                break;
            case 14:
                if (fxSlot14 == null) {
                    fxSlot14 = new GrayscaleEffect2();
                }
                shape = fxSlot14;
                break;
            case 16:
                if (fxSlot16 == null) {
                    fxSlot16 = new VignetteEffect();
                }
                shape = fxSlot16;
                break;
            case 15:
                if (fxSlot15 == null) {
                    fxSlot15 = new PresetFilterEffect();
                }
                shape = fxSlot15;
                break;
            case 17:
                if (fxSlot17 == null) {
                    fxSlot17 = new ToneCurveEffect();
                }
                shape = fxSlot17;
                break;
            case 18:
                if (fxSlot18 == null) {
                    fxSlot18 = new ModeFilterEffect();
                }
                shape = fxSlot18;
                break;
            // Ids 1001 and 1002 each load their own resource into their own field.
            case 1001:
                if (vintageFx == null) {
                    vintageFx = fxEngine.loadFx(context, R.raw.georgia);
                }
                shape = vintageFx;
                break;
            case 1002:
                if (polaroidFx == null) {
                    polaroidFx = fxEngine.loadFx(context, R.raw.polaroid);
                }
                shape = polaroidFx;
                break;
            case 1003:
                if (retroFx == null) {
                    retroFx = fxEngine.loadFx(context, R.raw.retro);
                }
                shape = retroFx;
                break;
            case 1004:
                if (sepiaFx == null) {
                    sepiaFx = fxEngine.loadFx(context, R.raw.sepia);
                }
                shape = sepiaFx;
                break;
            case 1005:
                if (sketchFx == null) {
                    sketchFx = fxEngine.loadFx(context, R.raw.sketch);
                }
                shape = sketchFx;
                break;
            case 1006:
                if (saharaFx == null) {
                    saharaFx = fxEngine.loadFx(context, R.raw.sahara);
                }
                shape = saharaFx;
                break;
            case 2001:
                if (fxEffect2001 == null) {
                    fxEffect2001 = new SlideUpEffect();
                }
                shape = fxEffect2001;
                break;
            case 2002:
                if (billboardFx == null) {
                    billboardFx = fxEngine.loadFx(context, R.raw.billboard);
                }
                shape = billboardFx;
                break;
            case 2003:
                if (fxSlot2003 == null) {
                    fxSlot2003 = new MosaicDissolveEffect();
                }
                shape = fxSlot2003;
                break;
            case 2004:
                if (shanbaiFx == null) {
                    shanbaiFx = fxEngine.loadFx(context, R.raw.shanbai);
                }
                shape = shanbaiFx;
                break;
            // Same raw resource as id 2004, but a separate instance in its own field.
            case 2005:
                if (shanbaiAltFx == null) {
                    shanbaiAltFx = fxEngine.loadFx(context, R.raw.shanbai);
                }
                shape = shanbaiAltFx;
                break;
            case 2006:
                if (slideLrFx == null) {
                    slideLrFx = fxEngine.loadFx(context, R.raw.slidelr);
                }
                shape = slideLrFx;
                break;
            case 2007:
                if (zoomInFx == null) {
                    zoomInFx = fxEngine.loadFx(context, R.raw.zoomin);
                }
                shape = zoomInFx;
                break;
            // Same raw resource as id 2011, kept in flashblackAltFx so the two ids do not share an
            // instance.
            case 2008:
                if (flashblackAltFx == null) {
                    flashblackAltFx = fxEngine.loadFx(context, R.raw.flashblack);
                }
                shape = flashblackAltFx;
                break;
            case 2009:
                if (slideRlFx == null) {
                    slideRlFx = fxEngine.loadFx(context, R.raw.sliderl);
                }
                shape = slideRlFx;
                break;
            case 2010:
                if (dissolveFx == null) {
                    dissolveFx = fxEngine.loadFx(context, R.raw.dissolve);
                }
                shape = dissolveFx;
                break;
            case 2011:
                if (flashblackFx == null) {
                    flashblackFx = fxEngine.loadFx(context, R.raw.flashblack);
                }
                shape = flashblackFx;
                break;
            case 2012:
                if (cacheFx2012 == null) {
                    cacheFx2012 = new AspectMosaicDissolveEffect();
                }
                shape = cacheFx2012;
                break;
            // Shares fxSlot2003 with id 2003, so whichever of the two is requested first creates
            // the instance both return.
            case 2013:
                if (fxSlot2003 == null) {
                    fxSlot2003 = new MosaicDissolveEffect();
                }
                shape = fxSlot2003;
                break;
            case 2014:
                if (fxSlot2014 == null) {
                    fxSlot2014 = new AngleFadeEffect();
                }
                shape = fxSlot2014;
                break;
            case 2015:
                if (fxSlot2015 == null) {
                    fxSlot2015 = new RadialFadeTransition();
                }
                shape = fxSlot2015;
                break;
        }
        return shape;
    }


    //====================================滤镜特效重置==========================================

    public static void resetEffects() {
        // Drops every cached effect so the next getFxById builds fresh ones; fxEngine and the
        // stored screen size are kept.
        Logger.debug("FxManager", "FxManager.initEnvir~");

        defaultFx = null;
        fxSlot2 = null;
        fxSlot3 = null;
        fxSlot1 = null;
        // The text and sticker effects hold bitmaps, released here before their references are
        // dropped; every other effect is just dereferenced.
        if (sizedFx4 != null) {
            sizedFx4.releaseBitmap();
        }
        sizedFx4 = null;
        if (sizedFx5 != null) {
            sizedFx5.releaseBitmaps();
        }
        sizedFx5 = null;
        fxSlot6 = null;
        fxSlot7 = null;
        fxSlot8 = null;
        fxSlot9 = null;
        fxSlot10 = null;
        fxSlot11 = null;
        fxSlot12 = null;
        fxSlot13 = null;
        fxSlot14 = null;
        fxSlot16 = null;
        fxSlot15 = null;
        fxSlot17 = null;
        fxSlot18 = null;
        polaroidFx = null;
        retroFx = null;
        sepiaFx = null;
        sketchFx = null;
        vintageFx = null;
        saharaFx = null;
        billboardFx = null;

        fxEffect2001 = null;
        unusedFx = null;
        shanbaiFx = null;
        shanbaiAltFx = null;
        flashblackFx = null;
        slideLrFx = null;
        zoomInFx = null;
        flashblackAltFx = null;
        slideRlFx = null;
        dissolveFx = null;


        cacheFx2012 = null;
        fxSlot2003 = null;
        fxSlot2014 = null;
        fxSlot2015 = null;
    }

    public static void setScreenSize(int width, int height) {
        // Affects only id 4 and 5 effects created after this call; the size is also forwarded to
        // StickerFx's static setter.
        screenWidth = width;
        screenHeight = height;
        StickerFx.setScreenSize(screenWidth, screenHeight);
    }

    private static boolean notInArray(int id, int value, int[] values) {
        // Scans the whole array, including slots not filled yet, which hold 0; the caller rejects
        // 0 before calling, so those empty slots never match.
        for (int i = 0; i < values.length; i++) {
            if (value == values[i]) {
                return false;
            }

        }
        return true;
    }


    /**
     * Builds length indices as full shuffled blocks, each holding every index of the pool once,
     * followed by a remainder of distinct random indices. FX_AUTO uses blocks of 1 to 10, the
     * range indexToTransitionId accepts. TR_AUTO uses the indices 1 to 9 that indexToFxId accepts,
     * minus index 6 (fx id 2007) when contain_id2007 is true.
     */
    public static int[] generateAutoValues(int length, FxAutoMode mode, boolean contain_id2007) {
        // Zero-filled. A length of 0 returns an empty array, and a mode other than the two handled
        // leaves every slot 0.
        int[] result = new int[length];
        // layer_value is the TR_AUTO block size and layer_id2007 the first index to skip; 999 is
        // above any index reached, so by default nothing is skipped.
        int layer_value = 9;
        int layer_id2007 = 999;
        // fxIdToIndex(2007) is 6, so the pool shrinks to 8 values with index 6 left out.
        if (contain_id2007) {
            layer_value = 8;
            layer_id2007 = fxIdToIndex(2007);
        }
        Random mRandom = new Random(TimeUtil.now());
        int basicNum = 0, supplementNum = 0;
        //basicNum转场，特效array基本值。
        if (mode == FxAutoMode.FX_AUTO) {//特效
            // For example, length 23 gives basicNum 2 and supplementNum 3: slots 0 to 19 hold 1 to
            // 10 twice before shuffling, and 3 remainder slots follow.
            basicNum = length / 10;//取商
            supplementNum = length % 10;
            for (int i = 0; i < basicNum; i++) {
                for (int j = 0; j < 10; j++) {
                    result[i * 10 + j] = j + 1;
                }
            }
        } else if (mode == FxAutoMode.TR_AUTO) {//转场
            basicNum = length / layer_value;//取商
            supplementNum = length % layer_value;
            for (int i = 0; i < basicNum; i++) {
                for (int j = 0; j < layer_value; j++) {
                    // From the skipped index on, every value moves up by one. With contain_id2007
                    // true and layer_value 8, j runs 0 to 7 and writes 1, 2, 3, 4, 5, 7, 8, 9;
                    // with it false the test never passes and each block is 1 to 9.
                    if ((j + 1) >= layer_id2007) {
                        result[i * layer_value + j] = j + 2;
                    } else {
                        result[i * layer_value + j] = j + 1;
                    }
                }
            }
        }


        //根据基本值基数，shuffle
        if (mode == FxAutoMode.FX_AUTO) {
            // Only the filled block prefix is shuffled; the remainder slots still hold 0 and are
            // written afterwards.
            result = shuffleArray(result, 10 * basicNum);
        } else if (mode == FxAutoMode.TR_AUTO) {
            result = shuffleArray(result, layer_value * basicNum);
        }
        //处理余数部分
        if (0 != supplementNum) {
            //生成 supplementNum 个不重复的非零随机数
            int[] array = new int[supplementNum];
            // The remainder can repeat values from the blocks, but not among itself. supplementNum
            // never exceeds the count of usable nonzero values, so the loop ends.
            int array_init = 0;
            int num = 0;
            while (true) {
                if (mode == FxAutoMode.FX_AUTO) {//特效
                    // nextInt(10) gives 0 to 9 and 0 is discarded, so FX_AUTO remainder values lie
                    // in 1 to 9.
                    num = mRandom.nextInt(10);
                } else if (mode == FxAutoMode.TR_AUTO) {//转场
                    // Draws 0 to layer_value-1 and shifts draws at or above layer_id2007 up by one
                    // to step over the excluded index. With the flag false this gives 1 to 8 after
                    // dropping 0; with it true, draws of 6 and 7 become 7 and 8, so index 6 never
                    // appears.
                    num = mRandom.nextInt(layer_value);
                    if (num < layer_id2007) {//生成转场类型的随机数，在2007之前
                    } else {//生成转场类型的随机数，在2007之后
                        num = 1 + num;
                    }
                }

                // 0 is not an index in either pool and would also match the empty slots of array,
                // so it is redrawn.
                if (0 == num) {
                    continue;
                }
                // Duplicate draws are dropped and drawing continues, so the remainder holds
                // supplementNum distinct values in draw order.
                if (notInArray(1, num, array)) {
                    array[array_init] = num;
                    array_init++;
                }
                if (array_init == supplementNum) {
                    break;
                }

            }
            //把余数部分的随机值填到结果末尾
            for (int i = 0; i < array.length; i++) {
                // Remainder values go straight after the last full block and are not shuffled with
                // it.
                if (mode == FxAutoMode.FX_AUTO) {//特效
                    result[basicNum * 10 + i] = array[i];
                } else if (mode == FxAutoMode.TR_AUTO) {//转场
                    result[basicNum * layer_value + i] = array[i];
                }
            }
            // Logs every slot, but only when there was a remainder.
            for (int i = 0; i < result.length; i++) {
                Logger.info("getALLValuesAppear", "getALLValuesAppear" + result[i]);
            }
        }
        return result;
    }

    /**
     * Swaps in place and returns the same array. Each of the first length positions is swapped
     * with a random position in that prefix. Entries at length and beyond stay where they are, and
     * with length 0 nothing is drawn.
     */
    static private int[] shuffleArray(int[] array, int length) {
        if (array == null) {
            return null;
        }

        Random mRandom = new Random(TimeUtil.now());

        for (int i = 0; i < length; i++) {
            int j = mRandom.nextInt(length);
            int tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
        return array;
    }

    /**
     * Maps a 1-based pool index to an effect id, the inverse of fxIdToIndex; indices outside 1 to
     * 9 give -1. For example, index 6 gives 2007.
     */
    static public int indexToFxId(int index) {
        int result = -1;
        switch (index) {
            case 1:
                result = 2014;
                break;
            case 2:
                result = 2015;
                break;
            case 3:
                result = 2012;
                break;
            case 4:
                result = 2003;
                break;
            case 5:
                result = 2010;
                break;
            case 6:
                result = 2007;
                break;
            case 7:
                result = 2009;
                break;
            case 8:
                result = 2005;
                break;
            case 9:
                result = 2011;
                break;
        }
        return result;
    }

    /**
     * Resets the effect cache first, then clears MediaPin and InitRegistry.
     */
    static public void initialize() {
        resetEffects();
        Logger.debug("ClearVideoPath", "FxManager.init");
        MediaPin.clear();
        InitRegistry.clearAll();
    }


    /**
     * Returns the 1-based index for one of the nine pool effect ids, or 0 for any other id, so a
     * result of 0 means not in the pool.
     */
    static public int fxIdToIndex(int fxId) {
        int result = 0;
        switch (fxId) {
            case 2014:
                result = 1;
                break;
            case 2015:
                result = 2;
                break;
            case 2012:
                result = 3;
                break;
            case 2003:
                result = 4;
                break;
            case 2011:
                result = 9;
                break;
            case 2009:
                result = 7;
                break;
            case 2007:
                result = 6;
                break;
            case 2005:
                result = 8;
                break;
            case 2010:
                result = 5;
                break;
        }
        return result;
    }

    /**
     * Maps indices 1 to 10, the values FX_AUTO produces, to ids; anything else gives -1. For
     * example, index 9 gives 6.
     */
    static public int indexToTransitionId(int index) {
        int result = -1;
        switch (index) {
            case 1:
                result = 14;
                break;
            case 2:
                result = 17;
                break;
            case 3:
                result = 15;
                break;
            case 4:
                result = 16;
                break;
            case 5:
                result = 10;
                break;
            case 6:
                result = 8;
                break;
            case 7:
                result = 9;
                break;
            case 8:
                result = 11;
                break;
            case 9:
                result = 6;
                break;
            case 10:
                result = 7;
                break;
        }

        return result;
    }

    /**
     * Inverse of indexToTransitionId: each of its ten ids maps back to its index, and any other id
     * maps to 0.
     */
    static public int transitionIdToIndex(int transition_id) {
        int result = 0;
        switch (transition_id) {
            case 14:
                result = 1;
                break;
            case 17:
                result = 2;
                break;
            case 15:
                result = 3;
                break;
            case 16:
                result = 4;
                break;
            case 10:
                result = 5;
                break;
            case 8:
                result = 6;
                break;
            case 9:
                result = 7;
                break;
            case 11:
                result = 8;
                break;
            case 6:
                result = 9;
                break;
            case 7:
                result = 10;
                break;
        }
        return result;
    }


    /**
     * Writes index onto the entity from FxTitleEntity.getFxTitleEntityInstance and sets move,
     * transition and filter for presets 0 to 5. Other indices set only index, leaving those fields
     * as the entity already had them.
     */
    static public FxTitleEntity buildFxTitle(int index) {
        FxTitleEntity entity = FxTitleEntity.getFxTitleEntityInstance();
        entity.index = index;
        switch (index) {
            case 0:
                entity.setMove(Move.NONE);
                entity.setTrans(Trans.NONE);
                entity.setFilter(Filter.NONE);
                break;
            case 1:
                entity.setMove(Move.RANDOM);
                entity.setTrans(Trans.FADE);
                entity.setFilter(Filter.NONE);
                break;
            case 2:
                entity.setMove(Move.RANDOM);
                entity.setTrans(Trans.RANDOM);
                entity.setFilter(Filter.NONE);

                break;
            case 3:
                entity.setMove(Move.RANDOM);
                entity.setTrans(Trans.SHANBAI);
                entity.setFilter(Filter.TONECURVE);

                break;
            case 4:
                entity.setMove(Move.RANDOM);
                entity.setTrans(Trans.SHANHEI);
                entity.setFilter(Filter.LOOKUP);

                break;
            case 5:
                entity.setMove(Move.ALLLEFT);
                entity.setTrans(Trans.SLIDE);
                entity.setFilter(Filter.SIPHA);

                break;

        }
        return entity;
    }
}
