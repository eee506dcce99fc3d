package io.branch.referral.util;

/**
 * Stand-in for Branch's standard event names.
 */
public enum BRANCH_STANDARD_EVENT {
    START_TRIAL, PURCHASE
}
