package com.obrotix.videoshow.videoslide.util;

import android.content.Context;

import com.b.a.b.g_2;

import java.io.File;
import java.io.IOException;

public class ImageLoaderSetup {

    public static void initImageLoader(Context context, String hashId) {
        File cacheDir = com.b.a.c.h.a(context, hashId);

        com.b.a.b.j config = new com.b.a.b.j(context);

        config.b(4);
        config.a(4);
        try {
            // Disk cache capped at 5 * 1024 * 1024 = 5,242,880 bytes; if creating it throws, a 2
            // MB fallback is used instead.
            config.a(new com.b.a.a.a.a.a.h(cacheDir, new com.b.a.a.a.b.c_2(), 5 * 1024 * 1024L));
        } catch (IOException e) {
            e.printStackTrace();
            //nothing defined disk cache
            config.a(new com.b.a.a.b.a.b_2(2 * 1024 * 1024));
        }
        config.a(com.b.a.b.a.h.LIFO);

        // Timeouts are in milliseconds: 10 s and 60 s.
        config.a(new com.b.a.b.d.a_2(context, 10 * 1000, 60 * 1000));

        // Configuration takes effect only once built and passed here.
        g_2.a().a(config.a());
    }
}
