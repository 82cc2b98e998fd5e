package com.melmetix.engagementsdk.chat

import com.google.gson.annotations.SerializedName

/** Who may see a chat room. */
enum class Visibility {
    @SerializedName("members") MEMBERS,
    @SerializedName("everyone") EVERYONE
}

/** A chat room's details as the app sees them. */
data class ChatRoomInfo(
    val id: String,
    val title: String?,
    val visibility: Visibility?,
    val customData: String? = null
)
