package com.selroria.libboss.events;

/**
 * Following or unfollowing a rectification problem.
 */
public class FollowProblemEvent {

    public static class Arg {
        /** Go back to the list once the request succeeds. */
        public boolean jump;
        public String coid;
        /** true to follow, false to unfollow. */
        public Boolean follow;
        public Integer markerid;

        public Arg(boolean jump, String coid, boolean follow, Integer markerid) {
            this.jump = jump;
            this.coid = coid;
            this.follow = follow;
            this.markerid = markerid;
        }

        public Arg(String coid, boolean follow, Integer markerid) {
            this(false, coid, follow, markerid);
        }
    }
}
