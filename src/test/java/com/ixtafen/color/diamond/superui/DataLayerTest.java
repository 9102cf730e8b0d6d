/*
 * Exercises the DAO classes against the schema the application class sets up under Robolectric,
 * saving model objects and reading them back through each query. Each test builds its rows in
 * place with setters and direct field writes, then checks ordering, lookups by key, and the counts
 * returned by update and delete calls. The image helper fills every column the image queries read,
 * so one saved row can answer all of them.
 */
package com.ixtafen.color.diamond.superui;

import com.ixtafen.color.diamond.superui.config.GameConfigDao;
import com.ixtafen.color.diamond.superui.config.ImageDao;
import com.ixtafen.color.diamond.superui.config.ImageGroupDao;
import com.ixtafen.color.diamond.superui.config.TextureDao;
import com.ixtafen.color.diamond.superui.config.TextureGroupDao;
import com.ixtafen.color.diamond.superui.config.model.GroupData;
import com.ixtafen.color.diamond.superui.config.model.ImageConfig;
import com.ixtafen.color.diamond.superui.config.model.ImageGroup;
import com.ixtafen.color.diamond.superui.config.model.ImageObject;
import com.ixtafen.color.diamond.superui.config.model.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The data layer through MyApplication's own schema (Robolectric starts the application class). */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Builds an ImageObject with every queried column set; the path is derived from the name, so
     * the name old.tj gives /files/old.tj, which the test reads back. lockType and isTutorial are
     * fixed values so their stored form can be checked as well.
     */
    private static ImageObject image(String code, String name, long showAt, String imagePath, int layerNum) {
        ImageObject image = new ImageObject();
        image.setCode(code);
        image.name = name;
        image.showAt = showAt;
        image.setImagePath(imagePath);
        image.layerNum = layerNum;
        image.setPath("/files/" + name);
        image.lockType = 1;
        image.isTutorial = true;
        return image;
    }

    @Test
    public void imagesAreStoredNewestFirstAndFoundByCodeAndName() {
        // The rows are saved out of showAt order (10, 20, 5), so the order check below proves
        // sorting rather than insertion order; the code with a quote in it must survive every
        // save, find, exists and update call.
        ImageDao.saveImage(image("o'ld", "old.tj", 10, "/png/old.png", 0));
        ImageDao.saveImage(image("new", "new.tj", 20, "http://host/new.png", 0));
        ImageDao.saveImage(image("layered", "layered.tj", 5, "/png/layered.png", 2));

        // Expected order is descending showAt: new (20), o'ld (10), layered (5).
        assertEquals(Arrays.asList("new", "o'ld", "layered"), codes());
        ImageObject old = ImageDao.findByCode("o'ld");
        assertEquals("/files/old.tj", old.getPath());
        assertEquals(1, old.lockType);
        assertTrue(old.isTutorial);
        assertEquals("new", ImageDao.findByName("new.tj").getCode());
        // A code with no row gives null, and existsByCode is the boolean form of the same lookup.
        assertNull(ImageDao.findByCode("none"));
        assertTrue(ImageDao.existsByCode("o'ld"));
        assertFalse(ImageDao.existsByCode("none"));
        // local names: no http image, no layer count stored yet
        assertEquals(Collections.singletonList("old.tj"), ImageDao.findLocalNames());

        // updateState returns the affected row count, 1 for one matching code; the untouched
        // layered row shows the update reaches only that code and that state starts at 0.
        assertEquals(1, ImageDao.updateState("new", 1));
        ImageDao.updateLayerNum("o'ld", 3);
        assertEquals(1, ImageDao.findByCode("new").getState());
        assertEquals(0, ImageDao.findByCode("layered").getState());
        assertEquals(3, ImageDao.findByCode("o'ld").layerNum);
    }

    /**
     * Collects codes in the order queryAll returns them, so comparing with a list also checks the
     * order.
     */
    private static java.util.List<String> codes() {
        java.util.List<String> codes = new java.util.ArrayList<>();
        for (ImageObject image : ImageDao.queryAll()) codes.add(image.getCode());
        return codes;
    }

    @Test
    public void gameConfigsMoveToTheFrontWhenChangedAndAreDeletedByCode() throws Exception {
        // Only the first config carries circleNum and imagePath, so the reads after updateProgress
        // show that it keeps the other columns.
        ImageConfig first = new ImageConfig();
        first.setCode("c1");
        first.setImageCode("img");
        first.setCircleNum(40);
        first.setImagePath("/p/c1.png");
        GameConfigDao.saveConfig(first);
        // The 5 ms sleeps put each write at a later moment; the newest-first order checked below
        // needs the writes apart in time.
        Thread.sleep(5);
        ImageConfig second = new ImageConfig();
        second.setCode("c2");
        second.setImageCode("img");
        GameConfigDao.saveConfig(second);

        // Both configs share imageCode img, so findByImageCode returns the most recently changed
        // one: c2 here, c1 after its progress update.
        assertEquals("c2", GameConfigDao.queryAll().get(0).getCode());
        assertEquals("c2", GameConfigDao.findByImageCode("img").getCode());
        Thread.sleep(5);
        GameConfigDao.updateProgress("c1", 0.5f);
        assertEquals("c1", GameConfigDao.queryAll().get(0).getCode());
        ImageConfig stored = GameConfigDao.findByImageCode("img");
        assertEquals(0.5f, stored.getGameProgress(), 0f);
        assertEquals(40, stored.getCircleNum());
        assertEquals("/p/c1.png", stored.getImagePath());

        // deleteByCode returns the number of rows removed; only c2 is left afterwards.
        assertEquals(1, GameConfigDao.deleteByCode("c1"));
        assertNull(GameConfigDao.findByCode("c1"));
        assertEquals(1, GameConfigDao.queryAll().size());
    }

    @Test
    public void texturesAndGroupsAreFoundByIdUrlGroupAndName() {
        Texture texture = new Texture();
        texture.setCode("flat");
        texture.setGroupCode("free_basic");
        texture.setUrl("/files/flat.png");
        texture.lockType = "1";
        // saveTexture returns the new row id as a long, narrowed to int for findById.
        long id = TextureDao.saveTexture(texture);
        assertEquals("flat", TextureDao.findById((int) id).getCode());
        // On Texture lockType is a String, unlike the int on ImageObject.
        assertEquals("1", TextureDao.findByUrl("/files/flat.png").lockType);
        assertEquals(1, TextureDao.findByGroupCode("free_basic").size());
        assertNull(TextureDao.findByUrl("/files/other.png"));

        GroupData group = new GroupData();
        group.setCode("free_basic");
        group.setIsFree(1);
        TextureGroupDao.saveGroup(group);
        assertEquals(Collections.singletonList("free_basic"), TextureGroupDao.queryCodes());
        assertEquals(1, TextureGroupDao.queryAll().get(0).getIsFree());

        ImageGroup local = new ImageGroup();
        local.setName("def");
        local.setImg("/files/def.png");
        local.setShowAt(7);
        ImageGroupDao.saveGroup(local);
        // The group with an https image is left out of queryNames; only the one with a local path
        // is listed.
        ImageGroup remote = new ImageGroup();
        remote.setName("remote");
        remote.setImg("https://host/remote.png");
        ImageGroupDao.saveGroup(remote);
        assertEquals(Collections.singletonList("def"), ImageGroupDao.queryNames());
        // The showAt of 7 set before saving comes back unchanged.
        assertEquals(7, ImageGroupDao.findByName("def").getShowAt());
    }
}
