package com.melmetix.engagementsdk

import com.google.gson.annotations.SerializedName

/**
 *  Reward item attached to an option.
 *
 *  @property rewardItemId is the id of the reward item.
 *  @property rewardItemName is the name of the reward item.
 *  @property rewardItemAmount is the quantity of items associated with this option.
 *  @property rewardItem is the reward item itself.
 * */
data class OptionReward(

    @SerializedName("reward_item_id")
    var rewardItemId: String? = null,

    @SerializedName("reward_item_name")
    var rewardItemName: String? = null,

    @SerializedName("reward_item_amount")
    var rewardItemAmount: Int? = null,

    @SerializedName("reward_item")
    var rewardItem: String? = null
)
