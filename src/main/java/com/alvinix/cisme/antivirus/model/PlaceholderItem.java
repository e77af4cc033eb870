/*
 * Adds no fields to ListItem and carries only what ListItem provides.
 */
package com.alvinix.cisme.antivirus.model;

import com.alvinix.cisme.antivirus.uilib.list.ListItem;

public final class PlaceholderItem extends ListItem {
}
