package com.solvetix.bean;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FXJsonTest {
    /**
     * The JSON sits inside callback text; FXJson parses the part between the outer brackets.
     */
    private static final String DOC = "cb({\"data\":{\"list\":[{\"id\":7,\"ok\":1,\"p\":2.5,\"t\":\"a\"},{\"id\":8,\"ok\":\"true\",\"t\":\"null\"}],"
            + "\"grid\":[[1,2],[3,4]],\"n\":\"\"}});";

    @Test
    public void pathsWalkObjectsAndArrays() {
        FXJson json = new FXJson(DOC);
        // Paths use dots for keys and [i] for indexes, chained for nested arrays, as in
        // grid[1][1].
        assertEquals(7, (int) json.getInt("data.list[0].id"));
        assertEquals("a", json.getStr("data.list[0].t"));
        assertEquals(4, (int) json.getInt("data.grid[1][1]"));
        assertEquals(2.5, json.getDouble("data.list[0].p"), 0);
        // The number 1 reads as true, but the string "true" reads as false.
        assertTrue(json.getBoolean("data.list[0].ok"));
        assertFalse(json.getBoolean("data.list[1].ok"));
        // blank, "null", missing and wrong-type steps all read as absent
        assertNull(json.getObject("data.n"));
        assertNull(json.getObject("data.list[1].t"));
        assertNull(json.getObject("data.none.id"));
        assertNull(json.getObject("data.list.id"));
        // An index past the end gives 0 from getInt, not null.
        assertEquals(0, (int) json.getInt("data.list[5].id"));
        assertEquals(2, json.getFXList("data.list").size());
        assertEquals("a", json.getFX("data.list[0]").getStr("t"));

        // An array can also be found inside surrounding text, and paths into it start with an
        // index.
        FXJson array = new FXJson("x=[{\"id\":1},{\"id\":2}] end");
        assertEquals(2, (int) array.getLength());
        assertEquals(2, (int) array.getInt("[1].id"));

        Bundle bundle = new Bundle();
        bundle.putString("result", "{\"k\":\"v\"}");
        Message msg = new Message();
        msg.setData(bundle);
        // A Message is read from the "result" string in its data bundle.
        assertEquals("v", new FXJson(msg).getStr("k"));
        // Text with no JSON in it gives an empty object.
        assertEquals("{}", new FXJson("no json here").toString());
        assertEquals("v", new FXJson(Collections.singletonMap("k", "v")).getStr("k"));
    }

    @Test
    public void arraysAndObjectsAreEditedInPlace() throws Exception {
        FXJson arr = new FXJson(new JSONArray());
        // On an array, add appends and addFirst prepends, and an FXJson element is stored as its
        // JSON.
        arr.add(new FXJson("{\"id\":2}"));
        arr.add(3);
        arr.addFirst(new FXJson("{\"id\":1}"));
        assertEquals("[{\"id\":1},{\"id\":2},3]", arr.toString());
        assertTrue(arr.isIn("id", 2));
        assertFalse(arr.isIn("id", 5));
        // remove(key, value) drops the objects whose key has that value.
        arr.remove("id", 1);
        assertEquals("[{\"id\":2},3]", arr.toString());
        // A string argument removes the element equal to it, here 3; the Integer 0 removes the
        // element at index 0.
        arr.remove((Object) "3");
        arr.addAll(new FXJson("[4,5]"));
        // addAll accepts another array or a map, whose values are appended.
        arr.addAll(Collections.singletonMap("k", 6));
        assertEquals("[{\"id\":2},4,5,6]", arr.toString());
        arr.remove((Object) 0);
        assertEquals("[4,5,6]", arr.toString());
        // removeAfter(2) keeps only the first two elements; put on an array changes nothing.
        arr.removeAfter(2);
        assertEquals("[4,5]", arr.toString());
        arr.put("k", 1);
        assertEquals("[4,5]", arr.toString());

        FXJson obj = new FXJson();
        obj.put("a", arr);
        obj.put("b", "x");
        // add and addFirst on an object change nothing, while addAll puts each element under its
        // index as the key, "0".
        obj.add(9);
        obj.addFirst(9);
        assertTrue(obj.isIn("a[1]", 5));
        assertEquals("{\"a\":[4,5],\"b\":\"x\"}", obj.toString());
        obj.addAll(new FXJson("[7]"));
        assertEquals(7, (int) obj.getInt("0"));
        obj.remove("0");
        obj.remove("b");
        assertEquals("{\"a\":[4,5]}", obj.toString());
    }

    @Test
    public void conversionsKeepKeysOrIndexes() throws Exception {
        FXJson obj = new FXJson("{\"a\":{\"x\":1},\"b\":[2]}");
        // An object converts to its values in key order; an array converts to a map keyed by its
        // indexes as strings.
        assertEquals(1, obj.toFXList().get(0).getInt("x").intValue());
        assertEquals("[2]", obj.toHashMap().get("b").toString());
        assertEquals("[{\"x\":1},[2]]", obj.toJSONArray().toString());
        assertEquals("{\"x\":1}", obj.toMap().get("a").toString());

        FXJson arr = new FXJson("[{\"x\":1},\"s\"]");
        assertEquals(2, arr.toFXList().size());
        assertEquals("s", arr.toHashMap().get("1"));
        assertEquals("s", arr.toMap().get("1"));
        assertEquals("s", arr.toJSONObject().getString("1"));

        // Null and blank values each become an empty object in toFXList, so the size stays 3.
        FXJson blanks = new FXJson("{\"a\":null,\"b\":\"\",\"c\":[null,\" \"]}");
        assertEquals(3, blanks.toFXList().size());
        assertEquals("{}", blanks.toFXList().get(0).toString());
        assertEquals("{}", blanks.getFX("c").toFXList().get(1).toString());
    }

    @Test
    public void prettyPrintedTextParsesAndInstancesSerialize() throws Exception {
        // Line breaks and indentation between tokens must not stop parsing.
        FXJson obj = new FXJson("{\n  \"a\": {\n    \"x\": 1\n  }\n}");
        assertEquals(1, (int) obj.getInt("a.x"));
        FXJson arr = new FXJson("[\n  1,\n  2\n]");
        assertEquals(2, (int) arr.getLength());

        for (FXJson json : new FXJson[]{obj, arr}) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            // FXJson is serializable, and a round trip keeps the same JSON text.
            new java.io.ObjectOutputStream(bytes).writeObject(json);
            Object back = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
            assertEquals(json.toString(), back.toString());
        }
    }
}
