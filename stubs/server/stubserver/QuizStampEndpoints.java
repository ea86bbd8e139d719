package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.reply;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Company maps of quizzes and stamp rallies: a capsule's quiz or stamp, answering a quiz, the first
 * capsules of such a map, and its timeline with the user's score.
 */
final class QuizStampEndpoints {

    private QuizStampEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // one quiz or stamp capsule
        server.route("/api/v2/api3", request -> {
            Store.User user = store.caller(request);
            return reply("1", Rows.company(store, store.capsule(request, user), user));
        });

        // the user answers a quiz ("0", "1" or "2"); the first answer counts and opens the capsule
        server.route("/api/v2/api4", request -> {
            Store.User user = store.caller(request);
            Store.Capsule capsule = store.capsule(request, user);
            capsule.answers.putIfAbsent(user, new String[]{store.nextId(), request.param("result", "")});
            capsule.openers.add(user);
            return reply("1", obj("result", capsule.answers.get(user)[1].equals(capsule.quizResult) ? 1 : 0));
        });

        // the first three capsules of a company map
        server.route("/api/v2/api7", request -> {
            Store.User user = store.caller(request);
            List<Store.Capsule> capsules = ordered(store, store.map(request, user));
            return reply("1", rows(store, capsules.subList(0, Math.min(3, capsules.size())), user));
        });

        // a company map's capsules in their order, after the cursor last_id, under the head with
        // the user's score and stamps
        server.route("/api/v2/api8", request -> {
            Store.User user = store.caller(request);
            Store.MapRec map = store.openMap(request, user);
            List<Store.Capsule> capsules = ordered(store, map);
            int done = 0;
            int right = 0;
            List<Object> stamps = new ArrayList<>();
            for (Store.Capsule capsule : capsules) {
                String[] answer = capsule.answers.get(user);
                if (answer != null) {
                    done++;
                    right += answer[1].equals(capsule.quizResult) ? 1 : 0;
                } else if (!capsule.stampFile.isEmpty() && capsule.openers.contains(user)) {
                    done++;
                    stamps.add(obj("id", capsule.id, "stamp_image_url", store.fileUrl(capsule.stampFile),
                            "business_sort_no", capsule.sortNo));
                }
            }
            Map<String, Object> head = obj("category", obj("id", map.id, "name", map.name, "created_at", map.createdAt,
                            "is_show_answer", "1"), "category_owner", Rows.user(store, map.owner),
                    "total_answer_true", String.valueOf(right), "total_answer_quiz_stamp", String.valueOf(done),
                    "total_question_quiz_stamp", String.valueOf(capsules.size()), "total_image_stamps_url", stamps);
            List<Store.Capsule> page = Rows.after(capsules, request.param("last_id", ""), request.integer("limit", 20));
            return reply("1", obj("head", head, "list_capsule", rows(store, page, user)));
        });
    }

    /** A map's capsules in their business order. */
    private static List<Store.Capsule> ordered(Store store, Store.MapRec map) {
        List<Store.Capsule> capsules = store.capsulesOf(map);
        capsules.sort(Comparator.comparingInt(capsule -> capsule.sortNo));
        return capsules;
    }

    private static List<Object> rows(Store store, List<Store.Capsule> capsules, Store.User user) {
        return Rows.rows(capsules, capsule -> Rows.company(store, capsule, user));
    }
}
