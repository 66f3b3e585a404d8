package ru.taldaza.features.quiz
