package com.valnezo.store.net.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valnezo.store.json.CollectionItem;
import com.valnezo.store.json.EmojiData;
import com.valnezo.store.json.EntryData;
import com.valnezo.store.model.AccessToken;
import com.valnezo.store.model.EmoticonPackage;
import com.valnezo.store.net.model.NewEmojiCount;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The store's reply parsers: what they accept, what they turn into null. */
public class StoreParsersTest {

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    @Test
    public void accessTokenNeedsATokenAndANonNegativeExpiry() throws Exception {
        AccessTokenParser parser = new AccessTokenParser();
        AccessToken token = (AccessToken) parser.constructFromObject(json("{\"d\":{\"access_token\":\"t1\",\"expires_in\":0}}"), "d");
        assertEquals("t1", token.token);
        assertEquals(0L, token.expiresIn);
        assertNull(parser.parseToken(json("{\"d\":{\"access_token\":\"t1\"}}"), "d"));
        assertNull(parser.parseToken(json("{\"d\":{\"access_token\":\"\",\"expires_in\":5}}"), "d"));
        assertNull(parser.parseToken(json("{\"d\":{\"access_token\":null,\"expires_in\":5}}"), "d"));
        assertNull(parser.parseToken(json("{}"), "d"));
    }

    @Test
    public void newEmojiCountReadsNumericTextAndRejectsOtherText() throws Exception {
        NewEmojiCountParser parser = new NewEmojiCountParser();
        NewEmojiCount count = (NewEmojiCount) parser.constructFromObject(
                json("{\"d\":{\"newEmojiCount\":\"3\",\"newEmojiCountTimestamp\":\"t9\"}}"), "d");
        assertEquals(3, count.getCount());
        assertEquals("t9", count.getTimestamp());
        assertEquals(0, parser.parseNewEmojiCount(json("{\"d\":{\"newEmojiCount\":null}}"), "d").getCount());
        assertNull(parser.parseNewEmojiCount(json("{\"d\":{\"newEmojiCount\":\"abc\"}}"), "d"));
        assertNull(parser.parseNewEmojiCount(json("{}"), "d"));
    }

    @Test
    public void stringParserGivesNullForMissingAndJsonNull() throws Exception {
        StringParser parser = StringParser.INSTANCE;
        JSONArray array = new JSONArray("[\"a\",5,null]");
        assertEquals("a", parser.constructFromArray(array, 0));
        assertEquals("5", parser.constructFromArray(array, 1));
        assertNull(parser.constructFromArray(array, 2));
        assertNull(parser.constructFromArray(array, 3));
        assertEquals("7", parser.constructFromObject(json("{\"k\":7}"), "k"));
        assertNull(parser.constructFromObject(json("{\"k\":null}"), "k"));
    }

    @Test
    public void storeInfoAndCategoryParsersReadTheirModels() throws Exception {
        EmoticonPackage pkg = (EmoticonPackage) new StoreInfoParser().constructFromArray(
                new JSONArray("[{\"guid\":\"p1\",\"name\":\"Cats\"}]"), 0);
        assertEquals("p1", pkg.getGuid());
        assertNull(new StoreInfoParser().constructFromArray(new JSONArray("[1]"), 0));
        assertNull(new PackageParser().constructFromObject(json("{\"c\":{\"guid\":\"c1\"}}"), "c"));
        assertEquals("Hot", ((com.valnezo.store.model.Category) new PackageParser().constructFromObject(
                json("{\"c\":{\"guid\":\"c1\",\"category_name\":\"Hot\",\"emoticion_packages\":[]}}"), "c")).getName());
    }

    @Test
    public void collectionItemReadsEmojiOrGifDataByItsType() throws Exception {
        CollectionItem emoji = (CollectionItem) CollectionItem.PARSER.parse(
                json("{\"i\":{\"emoji_type\":\"emoji\",\"emoji_data\":{\"emo_code\":\"c1\",\"main_image\":\"u\"}}}"), "i");
        assertEquals("c1", ((EmojiData) emoji.data).emoCode);
        CollectionItem gif = new CollectionItem(json("{\"emoji_type\":\"gif\",\"emoji_data\":{\"id\":\"g1\",\"width\":20}}"));
        assertEquals(20, ((EntryData) gif.data).width);
        // Data the type's model rejects leaves the item without data; an item without a type is rejected.
        assertNull(new CollectionItem(json("{\"emoji_type\":\"gif\",\"emoji_data\":{\"text\":\"x\"}}")).data);
        assertNull(CollectionItem.PARSER.parse(json("{\"i\":{\"emoji_data\":{}}}"), "i"));
        assertTrue(CollectionItem.PARSER.parse(json("{}"), "i") == null);
    }
}
