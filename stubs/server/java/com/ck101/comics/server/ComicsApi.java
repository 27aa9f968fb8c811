package com.ck101.comics.server;

import com.ck101.comics.utils.CryptoUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The endpoints of the replacement server. Every answer is computed from the data set
 * (data/dataset.json) and from what clients sent before: collections, recommendations, reading
 * progress, missions done and points per ck_uid; CPI devices and their impressions, installs and
 * opens per CPI user token. Adult comics (is_adult 2) and adult categories are left out unless the
 * request says is_unlock_adult; is_only_adult is not used.
 *
 * Settings: comics.server.config.version replaces the config version of the data set;
 * comics.server.cpi.ads=none makes API/GetConfig list no CPI ad.
 */
class ComicsApi {

    private static class User {
        /** comic_id -> {vol_id, page_id} of the reading progress, in the order they were added. */
        final LinkedHashMap<Integer, int[]> collect = new LinkedHashMap<>();
        final Set<Integer> recommend = new LinkedHashSet<>();
        final Map<String, Integer> done = new HashMap<>();
        int credits;
    }

    private final JsonObject data;
    private final Map<Long, User> users = new HashMap<>();
    /** ANDROID_ID and model -> CPI user token. */
    private final Map<String, String> devices = new HashMap<>();
    /** CPI user token and ad_id -> the dates of its impression, install and open. */
    private final Map<String, JsonObject> cpiEvents = new HashMap<>();

    ComicsApi(File folder) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(folder, "dataset.json").toPath(), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    /**
     * The answer to an encrypted endpoint, or null if there is no such endpoint.
     */
    synchronized JsonObject answer(String path, JsonObject req, String cpiUser, String base) {
        switch (path) {
            case "api/config": return config(req, base);
            case "api/comic/index": return index(req, base);
            case "api/cate": return categories(req, base);
            case "api/keywords": return ok(data.get("keywords"));
            case "api/comic/list": return comicList(req, base);
            case "api/comic/intro": return intro(req, base);
            case "api/vol/list": return volList(req);
            case "api/comic/page": return page(req, base);
            case "api/user/collect": return collection(req, base);
            case "api/user/collect/add": return collectAdd(req);
            case "api/user/collect/del": return remove(req, false);
            case "api/user/recommend/add": return recommendAdd(req);
            case "api/user/recommend/del": return remove(req, true);
            case "api/user/task/remain": return missionRemain(req);
            case "api/user/task/do": return missionDo(req);
            case "API/GetDevice": return cpiDevice(req);
            case "API/GetConfig": return cpiConfig(cpiUser, base);
            case "API/SetImpression": return cpiEvent(req, cpiUser, "impression_date");
            case "API/SetInstall": return cpiEvent(req, cpiUser, "install_date");
            case "API/SetOpen": return cpiEvent(req, cpiUser, "open_date");
            default: return null;
        }
    }

    /**
     * The image-slice service. Each page url is answered with itself as its only slice (the app
     * sends sliceHeight 0).
     */
    JsonObject slice(JsonObject req) {
        if (!req.has("list")) {
            return ComicsServer.fail("list is missing");
        }
        JsonArray slices = new JsonArray();
        for (JsonElement url : req.getAsJsonArray("list")) {
            JsonArray one = new JsonArray();
            one.add(url);
            slices.add(one);
        }
        return ok(slices);
    }

    // ---- comic API

    private JsonObject config(JsonObject req, String base) {
        JsonObject config = data.getAsJsonObject("config").deepCopy();
        for (String key : config.keySet()) {
            if (key.endsWith("_url") || key.endsWith("_URL")) {
                config.addProperty(key, url(base, config.get(key).getAsString()));
            }
        }
        config.addProperty("version", version());
        config.addProperty("notification", (int) num(req, "notification"));
        config.add("task", data.get("missions"));
        return ok(config);
    }

    /** The app version the config answers: comics.server.config.version, else the data set's. */
    String version() {
        return System.getProperty("comics.server.config.version", data.getAsJsonObject("config").get("version").getAsString());
    }

    private JsonObject index(JsonObject req, String base) {
        boolean unlock = flag(req, "is_unlock_adult");
        JsonArray entries = new JsonArray();
        JsonArray banners = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("banners")) {
            JsonObject banner = element.getAsJsonObject().deepCopy();
            banner.addProperty("thumb_url", url(base, "images/" + banner.remove("image").getAsString()));
            if (banner.has("cate_id")) {
                banner.add("cate_name", category(banner.get("cate_id").getAsInt()).get("cate_name"));
            }
            if (banner.has("web_url")) {
                banner.addProperty("web_url", url(base, banner.get("web_url").getAsString()));
            }
            banners.add(banner);
        }
        JsonObject first = new JsonObject();
        first.add("banner", banners);
        entries.add(first);
        int size = data.get("index_size").getAsInt();
        for (JsonElement id : data.getAsJsonArray("index_sections")) {
            JsonObject special = special(id.getAsInt());
            if (special.has("adult") && !unlock) {
                continue;
            }
            List<JsonObject> comics = comics(id.getAsInt(), 0, null, unlock);
            JsonObject section = new JsonObject();
            section.add("section_name", special.get("section_name"));
            section.add("cate_id", id);
            section.add("comic", views(comics.subList(0, Math.min(size, comics.size())), base, num(req, "ck_uid")));
            entries.add(section);
        }
        return ok(entries);
    }

    private JsonObject categories(JsonObject req, String base) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            if (category.has("adult") && !flag(req, "is_unlock_adult")) {
                continue;
            }
            JsonObject out = new JsonObject();
            out.add("cate_id", category.get("cate_id"));
            out.add("cate_name", category.get("cate_name"));
            out.addProperty("cate_thumb_url", url(base, "images/" + category.get("image").getAsString()));
            out.add("ga_label", category.get("ga_label"));
            list.add(out);
        }
        return ok(list);
    }

    private JsonObject comicList(JsonObject req, String base) {
        int cateId = (int) num(req, "cate_id");
        if (cateId != 0 && special(cateId) == null && category(cateId) == null) {
            return ComicsServer.fail("no such category");
        }
        List<JsonObject> comics = comics(cateId, (int) num(req, "tag_id"),
                req.has("search") ? req.get("search").getAsString() : null, flag(req, "is_unlock_adult"));
        int size = data.get("page_size").getAsInt();
        int page = Math.max(1, (int) num(req, "page"));
        int from = Math.min(comics.size(), (page - 1) * size);
        JsonObject answer = ok(views(comics.subList(from, Math.min(comics.size(), from + size)), base, num(req, "ck_uid")));
        answer.addProperty("total_page", (comics.size() + size - 1) / size);
        return answer;
    }

    private JsonObject intro(JsonObject req, String base) {
        JsonObject comic = comic((int) num(req, "comic_id"));
        if (comic == null) {
            return ComicsServer.fail("no such comic");
        }
        if (comic.get("is_adult").getAsInt() != 0 && !flag(req, "is_unlock_adult")) {
            return ComicsServer.fail("adult comic");
        }
        return ok(view(comic, base, num(req, "ck_uid")));
    }

    private JsonObject volList(JsonObject req) {
        JsonObject comic = comic((int) num(req, "comic_id"));
        if (comic == null) {
            return ComicsServer.fail("no such comic");
        }
        return ok(volGroups(comic, (int) num(req, "type"), (int) num(req, "vol_id")));
    }

    private JsonObject page(JsonObject req, String base) {
        JsonObject comic = comic((int) num(req, "comic_id"));
        JsonObject vol = comic == null ? null : vol(comic, (int) num(req, "vol_id"));
        if (vol == null) {
            return ComicsServer.fail("no such volume");
        }
        int volId = vol.get("vol_id").getAsInt();
        JsonArray pages = new JsonArray();
        int pageNo = 0;
        for (JsonElement image : vol.getAsJsonArray("pages")) {
            pageNo++;
            JsonObject page = new JsonObject();
            page.addProperty("vol_id", volId);
            page.addProperty("page_id", pageId(volId, pageNo));
            page.addProperty("page_no", pageNo);
            page.addProperty("page_url", url(base, "images/" + image.getAsString()));
            pages.add(page);
        }
        // The page to open: the user's saved page in this volume, else the first one.
        User user = users.get(num(req, "ck_uid"));
        int[] progress = user == null ? null : user.collect.get(comic.get("comic_id").getAsInt());
        JsonObject out = new JsonObject();
        out.addProperty("comic_vol_id", volId);
        out.add("comic_vol_name", vol.get("vol_name"));
        out.addProperty("pid", progress != null && progress[0] == volId && progress[1] != 0 ? progress[1] : pageId(volId, 1));
        out.add("share_subject", comic.get("share_subject"));
        out.add("share_content", comic.get("share_content"));
        out.add("vol_pages", pages);
        return ok(out);
    }

    private JsonObject collection(JsonObject req, String base) {
        User user = users.get(num(req, "ck_uid"));
        List<JsonObject> comics = new ArrayList<>();
        if (user != null) {
            for (int id : user.collect.keySet()) {
                comics.add(comic(id));
            }
            // The last added first.
            Collections.reverse(comics);
        }
        return ok(views(comics, base, num(req, "ck_uid")));
    }

    private JsonObject collectAdd(JsonObject req) {
        int comicId = (int) num(req, "comic_id");
        if (num(req, "ck_uid") == 0 || comic(comicId) == null) {
            return ComicsServer.fail("ck_uid or comic_id is missing or unknown");
        }
        User user = user(num(req, "ck_uid"));
        int[] progress = user.collect.computeIfAbsent(comicId, id -> new int[2]);
        // With vol_id and page_id the call saves the reading progress too.
        if (num(req, "vol_id") != 0) {
            progress[0] = (int) num(req, "vol_id");
            progress[1] = (int) num(req, "page_id");
        }
        return ok(null);
    }

    private JsonObject recommendAdd(JsonObject req) {
        int comicId = (int) num(req, "comic_id");
        if (num(req, "ck_uid") == 0 || comic(comicId) == null) {
            return ComicsServer.fail("ck_uid or comic_id is missing or unknown");
        }
        user(num(req, "ck_uid")).recommend.add(comicId);
        return ok(null);
    }

    private JsonObject remove(JsonObject req, boolean recommend) {
        if (num(req, "ck_uid") == 0) {
            return ComicsServer.fail("ck_uid is missing");
        }
        User user = user(num(req, "ck_uid"));
        if (req.has("comic_id")) {
            for (JsonElement id : req.getAsJsonArray("comic_id")) {
                if (recommend) {
                    user.recommend.remove(id.getAsInt());
                } else {
                    user.collect.remove(id.getAsInt());
                }
            }
        }
        return ok(null);
    }

    private JsonObject missionRemain(JsonObject req) {
        User user = users.get(num(req, "ck_uid"));
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("missions")) {
            JsonObject mission = element.getAsJsonObject();
            String task = mission.get("task").getAsString();
            JsonObject remain = new JsonObject();
            remain.addProperty("task", task);
            remain.addProperty("remain_times", mission.get("times").getAsInt() - (user == null ? 0 : user.done.getOrDefault(task, 0)));
            list.add(remain);
        }
        return ok(list);
    }

    private JsonObject missionDo(JsonObject req) {
        String task = req.has("task") ? req.get("task").getAsString() : "";
        JsonObject mission = null;
        for (JsonElement element : data.getAsJsonArray("missions")) {
            if (element.getAsJsonObject().get("task").getAsString().equals(task)) {
                mission = element.getAsJsonObject();
            }
        }
        if (num(req, "ck_uid") == 0 || mission == null) {
            return ComicsServer.fail("ck_uid or task is missing or unknown");
        }
        User user = user(num(req, "ck_uid"));
        int done = user.done.getOrDefault(task, 0);
        if (done >= mission.get("times").getAsInt()) {
            return ComicsServer.fail(task + " has no times left");
        }
        int point = mission.get("point").getAsInt();
        user.done.put(task, done + 1);
        user.credits += point;
        JsonObject answer = ok(null);
        answer.addProperty("msg", String.format("%s +%d = %d", task, point, user.credits));
        return answer;
    }

    /** The points the missions gave user uid (0 for a user with none). */
    synchronized int credits(long uid) {
        User user = users.get(uid);
        return user == null ? 0 : user.credits;
    }

    // ---- CPI API

    private JsonObject cpiDevice(JsonObject req) {
        String key = (req.has("token") ? req.get("token").getAsString() : "") + "|"
                + (req.has("model") ? req.get("model").getAsString() : "");
        String token = devices.computeIfAbsent(key, k -> CryptoUtils.md5(k));
        JsonObject answer = ok(null);
        answer.addProperty("token", token);
        return answer;
    }

    private JsonObject cpiConfig(String cpiUser, String base) {
        JsonObject cpi = data.getAsJsonObject("cpi");
        JsonObject landing = cpi.getAsJsonObject("landing_data").deepCopy();
        landing.addProperty("landing_img", url(base, "images/" + landing.get("landing_img").getAsString()));
        landing.addProperty("ad_landing_img", url(base, "images/" + landing.get("ad_landing_img").getAsString()));
        JsonArray ads = new JsonArray();
        if (!"none".equals(System.getProperty("comics.server.cpi.ads"))) {
            for (JsonElement element : cpi.getAsJsonArray("ads")) {
                JsonObject ad = element.getAsJsonObject().deepCopy();
                ad.addProperty("ad_id", ad.get("ad_id").getAsString());
                ad.addProperty("app_icon", url(base, "images/" + ad.get("app_icon").getAsString()));
                ad.addProperty("app_image", url(base, "images/" + ad.get("app_image").getAsString()));
                JsonObject events = cpiEvents.get(cpiUser + "|" + ad.get("ad_id").getAsString());
                for (String date : new String[] {"impression_date", "install_date", "open_date"}) {
                    ad.addProperty(date, events != null && events.has(date) ? events.get(date).getAsString() : "");
                }
                ads.add(ad);
            }
        }
        JsonObject answer = ok(ads);
        answer.add("expire_date", cpi.get("expire_date"));
        answer.add("network", cpi.get("network"));
        answer.add("landing_data", landing);
        return answer;
    }

    private JsonObject cpiEvent(JsonObject req, String cpiUser, String date) {
        String adId = req.has("ad_id") ? req.get("ad_id").getAsString() : "";
        boolean known = false;
        for (JsonElement ad : data.getAsJsonObject("cpi").getAsJsonArray("ads")) {
            known |= ad.getAsJsonObject().get("ad_id").getAsString().equals(adId);
        }
        if (!known) {
            return ComicsServer.fail("no such ad");
        }
        cpiEvents.computeIfAbsent(cpiUser + "|" + adId, k -> new JsonObject())
                .addProperty(date, CryptoUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        return ok(null);
    }

    // ---- data set

    private JsonObject comic(int id) {
        for (JsonElement comic : data.getAsJsonArray("comics")) {
            if (comic.getAsJsonObject().get("comic_id").getAsInt() == id) {
                return comic.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject category(int id) {
        for (JsonElement category : data.getAsJsonArray("categories")) {
            if (category.getAsJsonObject().get("cate_id").getAsInt() == id) {
                return category.getAsJsonObject();
            }
        }
        return null;
    }

    /** A list of the home page and rankings (e.g. 103 = 7 days, 104 = 30 days), or null. */
    private JsonObject special(int id) {
        for (JsonElement list : data.getAsJsonArray("lists")) {
            if (list.getAsJsonObject().get("cate_id").getAsInt() == id) {
                return list.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject vol(JsonObject comic, int volId) {
        for (JsonElement vol : comic.getAsJsonArray("vols")) {
            if (vol.getAsJsonObject().get("vol_id").getAsInt() == volId) {
                return vol.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The comics of a category or special list (0 = all), a tag (0 = all) and a search text (null
     * = all), sorted newest update first, or by the key of the special list.
     */
    private List<JsonObject> comics(int cateId, int tagId, String search, boolean unlock) {
        JsonObject special = special(cateId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("comics")) {
            JsonObject comic = element.getAsJsonObject();
            boolean adult = comic.get("is_adult").getAsInt() != 0;
            if ((adult && !unlock)
                    || (special != null && special.has("adult") && !adult)
                    || (special == null && cateId != 0 && comic.get("cate_id").getAsInt() != cateId)
                    || (tagId != 0 && !comic.getAsJsonArray("tags").contains(new JsonPrimitive(tagId)))
                    || (search != null && !matches(comic, search.toLowerCase()))) {
                continue;
            }
            list.add(comic);
        }
        final String key = special != null ? special.get("sort").getAsString() : "update_datetime";
        list.sort((a, b) -> {
            JsonPrimitive x = a.getAsJsonPrimitive(key);
            JsonPrimitive y = b.getAsJsonPrimitive(key);
            return x.isNumber() ? Double.compare(y.getAsDouble(), x.getAsDouble()) : y.getAsString().compareTo(x.getAsString());
        });
        return list;
    }

    private boolean matches(JsonObject comic, String search) {
        StringBuilder text = new StringBuilder(comic.get("comic_name").getAsString())
                .append(' ').append(comic.get("comic_author").getAsString());
        for (JsonElement tag : comic.getAsJsonArray("tags")) {
            text.append(' ').append(tagName(tag.getAsInt()));
        }
        return text.toString().toLowerCase().contains(search);
    }

    private String tagName(int id) {
        for (JsonElement tag : data.getAsJsonArray("tags")) {
            if (tag.getAsJsonObject().get("tag_id").getAsInt() == id) {
                return tag.getAsJsonObject().get("tag_name").getAsString();
            }
        }
        return "";
    }

    private JsonArray views(List<JsonObject> comics, String base, long uid) {
        JsonArray list = new JsonArray();
        for (JsonObject comic : comics) {
            list.add(view(comic, base, uid));
        }
        return list;
    }

    /**
     * A comic as the app reads it (ObjComic), with the state of user uid.
     */
    private JsonObject view(JsonObject comic, String base, long uid) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : comic.entrySet()) {
            if (entry.getValue().isJsonPrimitive() && !entry.getKey().equals("cover") && !entry.getKey().equals("cate_id")) {
                out.add(entry.getKey(), entry.getValue());
            }
        }
        int id = comic.get("comic_id").getAsInt();
        out.addProperty("thumb_url", url(base, "images/" + comic.get("cover").getAsString()));
        out.addProperty("comic_hits_7days", comic.get("comic_hits_7days").getAsString());
        out.addProperty("comic_hits_30days", comic.get("comic_hits_30days").getAsString());
        out.add("comic_cate_id", comic.get("cate_id"));
        out.add("comic_cate", category(comic.get("cate_id").getAsInt()).get("cate_name"));
        JsonArray vols = comic.getAsJsonArray("vols");
        JsonObject last = vols.get(vols.size() - 1).getAsJsonObject();
        out.add("last_vol", last.get("vol"));
        out.add("last_vol_type", last.get("vol_type"));
        out.addProperty("comic_total_vol", vols.size());
        JsonArray tags = new JsonArray();
        for (JsonElement tagId : comic.getAsJsonArray("tags")) {
            JsonObject tag = new JsonObject();
            tag.add("tag_id", tagId);
            tag.addProperty("tag_name", tagName(tagId.getAsInt()));
            tags.add(tag);
        }
        out.add("comic_tags", tags);
        out.add("comic_vols", volGroups(comic, 0, 0));
        User user = users.get(uid);
        int[] progress = user == null ? null : user.collect.get(id);
        out.addProperty("is_collect", progress != null);
        out.addProperty("is_recommend", user != null && user.recommend.contains(id));
        out.addProperty("vid", progress != null ? progress[0] : 0);
        out.addProperty("pid", progress != null ? progress[1] : 0);
        return out;
    }

    /**
     * The volumes of a comic in groups by vol_type (only group type if it is not 0), newest volume
     * first. The group holding volId, if any, comes first.
     */
    private JsonArray volGroups(JsonObject comic, int type, int volId) {
        Map<Integer, JsonArray> groups = new java.util.TreeMap<>();
        JsonArray vols = comic.getAsJsonArray("vols");
        int first = -1;
        for (int i = vols.size() - 1; i >= 0; i--) {
            JsonObject vol = vols.get(i).getAsJsonObject();
            int volType = vol.get("vol_type").getAsInt();
            if (type != 0 && volType != type) {
                continue;
            }
            JsonObject out = new JsonObject();
            out.add("vol_id", vol.get("vol_id"));
            out.add("vol", vol.get("vol"));
            out.add("vol_name", vol.get("vol_name"));
            out.addProperty("vol_total_page", vol.getAsJsonArray("pages").size());
            out.addProperty("vol_exist", false);
            out.addProperty("vol_type", volType);
            groups.computeIfAbsent(volType, t -> new JsonArray()).add(out);
            if (vol.get("vol_id").getAsInt() == volId) {
                first = volType;
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, JsonArray> group : groups.entrySet()) {
            JsonObject out = new JsonObject();
            out.addProperty("vol_type", group.getKey());
            out.add("vols", group.getValue());
            if (group.getKey() == first) {
                JsonArray moved = new JsonArray();
                moved.add(out);
                moved.addAll(list);
                list = moved;
            } else {
                list.add(out);
            }
        }
        return list;
    }

    private static int pageId(int volId, int pageNo) {
        return volId * 100 + pageNo;
    }

    // ---- helpers

    private User user(long uid) {
        return users.computeIfAbsent(uid, k -> new User());
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static String url(String base, String path) {
        return path.startsWith("http") || path.isEmpty() ? path : base + path;
    }

    private static long num(JsonObject req, String key) {
        return req.has(key) && req.get(key).isJsonPrimitive() ? req.get(key).getAsLong() : 0;
    }

    private static boolean flag(JsonObject req, String key) {
        return req.has(key) && req.get(key).getAsBoolean();
    }
}
