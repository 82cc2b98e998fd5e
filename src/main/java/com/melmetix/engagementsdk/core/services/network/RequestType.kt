package com.melmetix.engagementsdk.core.services.network

/** HTTP methods, by name as OkHttp's Request.Builder.method takes them. */
enum class RequestType {
    GET, POST, PUT, PATCH, DELETE
}
