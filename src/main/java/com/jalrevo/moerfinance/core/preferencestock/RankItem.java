package com.jalrevo.moerfinance.core.preferencestock;

public class RankItem {
}
