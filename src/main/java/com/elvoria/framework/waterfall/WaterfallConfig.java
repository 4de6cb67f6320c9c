package com.elvoria.framework.waterfall;

/**
 * Waterfall settings. Only the rules are kept here: SortUtil.linkWaterfallTarget orders them by
 * their minimum target and chains each to the next.
 */
public class WaterfallConfig {

    /**
     * A rule applies from its minimum target up to the next rule's minimum target.
     */
    public static class Rule {

        private int minTarget;
        private Rule nextTarget;

        public Rule(int minTarget) {
            this.minTarget = minTarget;
        }

        public int getMinTarget() {
            return minTarget;
        }

        public void setNextTarget(Rule nextTarget) {
            this.nextTarget = nextTarget;
        }
    }
}
