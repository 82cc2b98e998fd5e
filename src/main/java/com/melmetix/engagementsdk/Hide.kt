package com.melmetix.engagementsdk

/** Marks a member that is for the SDK's own use, not for the app. */
@Retention(AnnotationRetention.SOURCE)
annotation class Hide
