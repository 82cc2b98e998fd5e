/*
 * Stands in for the gamification part of the engagement API (same host as EngagementModule, whose
 * profiles and access tokens it uses): reward items and each profile's balances, leaderboards
 * ranking the profiles by a reward item, badges, transfers between profiles, reward transactions
 * and redemption keys. A transfer is published on the recipient's real-time channel.
 */
package stubserver;

import static stubserver.EngagementModule.obj;
import static stubserver.EngagementModule.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.EngagementModule.Profile;
import stubserver.StubServer.HttpError;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

/**
 * Serves this stub's gamification routes, each registered under the engagement host and API prefix
 * and run while holding the engagement module's lock, over reward items, leaderboards, badges and
 * redemption keys seeded in register. A profile's balances are created lazily on the first call
 * that touches them, including any leaderboard listing, which ranks every profile. That first call
 * credits each reward item's grant and records it as a welcome_grant transaction. A transfer
 * checks the sender's balance, then records a sent and a received transaction, stores the transfer
 * and publishes it to the recipient. Transfer and transaction lists are reversed before paging
 * through the engagement module, so the newest come first.
 */
public class GamificationModule implements StubServer.Module {
    private final EngagementModule engagement;
    private final Map<String, RewardItem> rewardItems = new LinkedHashMap<>();
    private final Map<String, JsonObject> leaderboards = new LinkedHashMap<>();
    private final Map<String, JsonObject> badges = new LinkedHashMap<>();
    /** Each profile's balance of each reward item, from its first use on. */
    private final Map<String, Map<String, Integer>> balances = new HashMap<>();
    private final List<JsonObject> transfers = new ArrayList<>();
    private final List<JsonObject> transactions = new ArrayList<>();
    private final List<JsonObject> redemptionKeys = new ArrayList<>();

    /** A kind of reward, and what every profile is given of it at its first use. */
    static final class RewardItem {
        String id, name;
        int grant;
    }

    GamificationModule(EngagementModule engagement) {
        this.engagement = engagement;
    }

    @Override
    public void register(StubServer server) {
        RewardItem points = rewardItem("Points", 100);
        RewardItem coins = rewardItem("Coins", 10);
        leaderboard("top-fans", "Top fans", points);
        leaderboard("coin-collectors", "Coin collectors", coins);
        badge("Newcomer", "Holds 50 points", points, 50);
        badge("Fan", "Holds 120 points", points, 120);
        badge("Superfan", "Holds 500 points", points, 500);
        badge("Coin keeper", "Holds 20 coins", coins, 20);
        redemptionKey("Free month", "FREEMONTH", "active");
        redemptionKey("Concert ticket", "CONCERT", "active");
        redemptionKey("Early bird", "EARLYBIRD", "redeemed");

        route(server, "GET", "leaderboards/{leaderboard_id}/", r -> Response.ok(leaderboard(r)));
        route(server, "GET", "leaderboards/{leaderboard_id}/entries/", r -> {
            String profileId = r.query.get("profile_id");
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject entry : entries(leaderboard(r))) {
                if (profileId == null || profileId.equals(str(entry, "profile_id"))) {
                    list.add(entry);
                }
            }
            return Response.ok(engagement.page(r, list));
        });
        route(server, "GET", "leaderboards/{leaderboard_id}/entries/{profile_id}/", r -> {
            String profileId = engagement.profile(r).id;
            return Response.ok(entries(leaderboard(r)).stream()
                    .filter(e -> profileId.equals(str(e, "profile_id"))).findFirst().orElseThrow());
        });
        route(server, "GET", "badges/", r -> Response.ok(engagement.page(r, new ArrayList<>(badges.values()))));
        route(server, "GET", "profiles/{profile_id}/badge-progress/", r -> {
            Map<String, Integer> held = account(engagement.profile(r));
            List<String> ids = queryValues(r, "badge_id");
            JsonArray list = new JsonArray();
            for (String id : ids.isEmpty() ? badges.keySet() : ids) {
                JsonObject badge = badges.get(id);
                if (badge == null) {
                    throw new HttpError(400, "badge_id " + id + " names no badge");
                }
                int amount = held.get(str(badge, "reward_item_id"));
                JsonObject progress = obj("current_reward_amount", amount,
                        "is_earned", amount >= badge.get("reward_item_threshold").getAsInt());
                progress.add("badge", badge);
                list.add(progress);
            }
            return Response.ok(list);
        });
        route(server, "POST", "profiles/{profile_id}/reward-item-transfers/", r -> {
            Profile sender = engagement.owner(r);
            JsonObject body = r.json();
            Profile recipient = engagement.profiles.get(str(body, "recipient_profile_id"));
            RewardItem item = rewardItems.get(str(body, "reward_item_id"));
            int amount = body.has("reward_item_amount") ? body.get("reward_item_amount").getAsInt() : 0;
            if (recipient == null || recipient == sender) {
                throw new HttpError(400, "recipient_profile_id must name another profile");
            }
            if (item == null) {
                throw new HttpError(400, "reward_item_id names no reward item");
            }
            if (amount < 1) {
                throw new HttpError(400, "reward_item_amount must be positive");
            }
            if (account(sender).get(item.id) < amount) {
                throw new HttpError(400, "Not enough " + item.name + " to transfer");
            }
            account(recipient);
            change(sender, item, -amount, "transfer_sent");
            change(recipient, item, amount, "transfer_received");
            JsonObject transfer = obj("id", engagement.nextId(), "created_at", Instant.now().toString(),
                    "sender_profile_id", sender.id, "recipient_profile_id", recipient.id,
                    "reward_item_id", item.id, "reward_item_name", item.name, "reward_item_amount", amount);
            transfers.add(transfer);
            engagement.realtime.publish(EngagementModule.channel(recipient), "reward-item-transfer-received", transfer);
            return Response.json(201, transfer);
        });
        route(server, "GET", "profiles/{profile_id}/reward-item-transfers/", r -> {
            String id = engagement.owner(r).id;
            String type = r.query.get("transfer_type");
            if (type != null && !type.equals("sent") && !type.equals("received")) {
                throw new HttpError(400, "transfer_type must be sent or received");
            }
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject t : transfers) {
                boolean sent = id.equals(str(t, "sender_profile_id"));
                boolean received = id.equals(str(t, "recipient_profile_id"));
                if (type == null ? sent || received : type.equals("sent") ? sent : received) {
                    list.add(t);
                }
            }
            Collections.reverse(list);
            return Response.ok(engagement.page(r, list));
        });
        route(server, "GET", "reward-transactions/", r -> {
            Profile p = engagement.user(r);
            account(p);
            List<JsonElement> list = new ArrayList<>();
            transactions.stream().filter(t -> p.id.equals(str(t, "profile_id"))).forEach(list::add);
            Collections.reverse(list);
            return Response.ok(engagement.page(r, list));
        });
        route(server, "GET", "redemption-keys/", r -> {
            engagement.user(r);
            String status = r.query.containsKey("status") ? r.query.get("status").toLowerCase() : null;
            if (status != null && !List.of("active", "redeemed", "inactive").contains(status)) {
                throw new HttpError(400, "status must be active, redeemed or inactive");
            }
            List<JsonElement> list = new ArrayList<>();
            redemptionKeys.stream().filter(k -> status == null || status.equals(str(k, "status"))).forEach(list::add);
            return Response.ok(engagement.page(r, list));
        });
    }

    private void route(StubServer server, String method, String path, StubServer.Handler handler) {
        server.route(EngagementModule.HOST, method, EngagementModule.API + path, r -> {
            synchronized (engagement) {
                return handler.handle(r);
            }
        });
    }

    private RewardItem rewardItem(String name, int grant) {
        RewardItem item = new RewardItem();
        item.id = engagement.nextId();
        item.name = name;
        item.grant = grant;
        rewardItems.put(item.id, item);
        return item;
    }

    private void leaderboard(String id, String name, RewardItem item) {
        String base = "leaderboards/" + id + "/";
        JsonObject o = obj("id", id, "url", engagement.url(base), "name", name,
                "entries_url", engagement.url(base + "entries/"),
                "entry_detail_url_template", engagement.url(base + "entries/{profile_id}/"));
        o.add("reward_item", obj("id", item.id, "name", item.name));
        leaderboards.put(id, o);
    }

    private void badge(String name, String description, RewardItem item, int threshold) {
        String id = engagement.nextId();
        badges.put(id, obj("id", id, "name", name, "description", description, "reward_item_id", item.id,
                "reward_item_threshold", threshold));
    }

    private void redemptionKey(String name, String code, String status) {
        redemptionKeys.add(obj("id", engagement.nextId(), "name", name, "description", null, "code", code,
                "status", status, "created_at", Instant.now().toString(),
                "redeemed_at", status.equals("redeemed") ? Instant.now().toString() : null));
    }

    private JsonObject leaderboard(Request r) {
        JsonObject o = leaderboards.get(r.param("leaderboard_id"));
        if (o == null) {
            throw new HttpError(404, "Leaderboard not found");
        }
        return o;
    }

    /** Every profile, highest balance of the leaderboard's reward item first; equal scores share a rank. */
    private List<JsonObject> entries(JsonObject leaderboard) {
        String itemId = str(leaderboard.getAsJsonObject("reward_item"), "id");
        List<Profile> ranked = new ArrayList<>(engagement.profiles.values());
        ranked.sort(Comparator.comparing((Profile p) -> account(p).get(itemId)).reversed());
        List<JsonObject> entries = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            Profile p = ranked.get(i);
            int score = account(p).get(itemId);
            boolean tied = i > 0 && score == entries.get(i - 1).get("score").getAsInt();
            entries.add(obj("profile_id", p.id, "profile_nickname", p.nickname, "score", score,
                    "rank", tied ? entries.get(i - 1).get("rank").getAsInt() : i + 1));
        }
        return entries;
    }

    /** The profile's balances; at its first use it is given each reward item's grant. */
    private Map<String, Integer> account(Profile p) {
        if (!balances.containsKey(p.id)) {
            balances.put(p.id, new HashMap<>());
            for (RewardItem item : rewardItems.values()) {
                balances.get(p.id).put(item.id, 0);
                change(p, item, item.grant, "welcome_grant");
            }
        }
        return balances.get(p.id);
    }

    private void change(Profile p, RewardItem item, int amount, String action) {
        balances.get(p.id).merge(item.id, amount, Integer::sum);
        transactions.add(obj("id", engagement.nextId(), "created_at", Instant.now().toString(), "profile_id", p.id,
                "reward_item_id", item.id, "reward_item_name", item.name, "reward_item_amount", amount,
                "reward_action_key", action));
    }

    /** Every value of a query parameter given once or more (?badge_id=1&badge_id=2). */
    private static List<String> queryValues(Request r, String name) {
        List<String> values = new ArrayList<>();
        if (r.rawQuery != null) {
            for (String pair : r.rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && name.equals(URLDecoder.decode(kv[0], StandardCharsets.UTF_8))) {
                    values.add(URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }
}
