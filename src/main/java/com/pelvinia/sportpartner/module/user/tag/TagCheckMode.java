/*
 * Check modes that TagBinder takes, set per expanded group from ExpandTagGroupVo.
 */
package com.pelvinia.sportpartner.module.user.tag;

public enum TagCheckMode {
    Single,
    Multi
}
