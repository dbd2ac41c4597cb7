/*
 * Declares five card kinds: INFO, PREMIUM, SPACE, COIN and SPEED.
 */
package com.soltetec.diskpanda.model

enum class CardType {
    INFO,PREMIUM,SPACE,COIN,SPEED
}
