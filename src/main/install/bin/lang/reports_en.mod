[report]
Title = Holter ECG Report
Pages = Summary, Heart Rate, Arrhythmias, ST Analysis
