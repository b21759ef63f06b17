package com.belvotor.flitkeyboard.plugin.skin.chocolate;

public final class R$color {
}
