/*
 * Stand-in for EaseUI's EaseCustomChatRowProvider, the Hyphenate chat UI's hook for custom message
 * rows. The app supplies none, so the stand-in's EaseChatFragment shows its own plain rows.
 */
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
