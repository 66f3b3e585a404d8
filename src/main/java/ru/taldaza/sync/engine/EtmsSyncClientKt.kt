package ru.taldaza.sync.engine
