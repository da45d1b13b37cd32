[report]
Title = Holter-EKG-Bericht
Pages = Zusammenfassung, Herzfrequenz, Arrhythmien, ST-Analyse
