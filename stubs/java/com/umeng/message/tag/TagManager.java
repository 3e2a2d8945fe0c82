// Stand-in for Umeng push's tag manager. Tags are never sent, so each call answers with the
// project's result class (com.umeng.message.c.b_2) built from an empty response, which reads as
// "fail".
package com.umeng.message.tag;

import com.umeng.message.c.b_2;

import org.json.JSONObject;

public class TagManager {

    public b_2 add(String... tags) {
        return new b_2(new JSONObject());
    }

    public b_2 delete(String... tags) {
        return new b_2(new JSONObject());
    }
}
