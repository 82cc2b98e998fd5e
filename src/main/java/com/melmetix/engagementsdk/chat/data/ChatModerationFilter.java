/*
 * Lists three chat moderation categories: profanity, lewdness and political content.
 */
package com.melmetix.engagementsdk.chat.data;

public enum ChatModerationFilter {
    PROFANITY,
    LEWDNESS,
    POLITICAL,
}
