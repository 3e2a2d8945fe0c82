/*
 * Parses each listed raw resource through FxLoader and checks the resulting ShapeEffect for
 * fragment shader source and at least one mesh segment, then pins the exact segment layout of one
 * transition file.
 */
package hl.productor.fxlib.effect;

import com.obrotix.videoshow.videoslide.R;

import hl.productor.fxlib.FxLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The filter and transition files that FxManager loads parse into drawable effects. */
@RunWith(RobolectricTestRunner.class)
public class EffectFilesTest {

    @Test
    public void everyEffectFileGivesAShaderAndMeshes() {
        int[] files = {R.raw.sepia, R.raw.sketch, R.raw.retro, R.raw.billboard, R.raw.dissolve, R.raw.flashblack,
                R.raw.georgia, R.raw.polaroid, R.raw.sahara, R.raw.shanbai, R.raw.slidelr, R.raw.sliderl, R.raw.zoomin};
        for (int file : files) {
            ShapeEffect effect = new FxLoader().loadFx(RuntimeEnvironment.getApplication(), file);
            // The entry name labels each assertion, so a failure names the file that broke.
            String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(file);
            // GLSL ES 2 fragment shaders write their colour to gl_FragColor, so this checks that
            // textureName holds shader source.
            assertTrue(name, effect.textureName.contains("gl_FragColor"));
            assertTrue(name, effect.segments.size() >= 1);
        }
        ShapeEffect slide = new FxLoader().loadFx(RuntimeEnvironment.getApplication(), R.raw.slidelr);
        assertEquals(2, slide.segments.size());
        assertEquals(2, slide.segments.get(0).chunks.size());
    }
}
