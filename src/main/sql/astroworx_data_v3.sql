-- Source of the bundled data database res/raw/astroworx_data_v3 (copied to astroworx_data_v3.sqlite by DataBase.initDataDB).
-- Rebuild (from the repo root): rm -f src/main/res/raw/astroworx_data_v3 && sqlite3 src/main/res/raw/astroworx_data_v3 < src/main/sql/astroworx_data_v3.sql
-- Language codes are upper case (EN, DE). Templates: {S} sign, {T} sign trait or house area, {A}/{B} the forename placeholders.
PRAGMA page_size = 1024;
PRAGMA user_version = 1;
BEGIN;

CREATE TABLE ix_countries (geonameid INTEGER, iso_alpha2 TEXT, language TEXT, name TEXT);
CREATE TABLE app_Belbenex_Geodata_Regions (country TEXT, region TEXT, name TEXT, timezone TEXT);
CREATE TABLE app_Belbenex_Geodata_Cities (geonameid INTEGER PRIMARY KEY, city TEXT, region TEXT, country TEXT, lat REAL, lng REAL, timezone TEXT);
CREATE TABLE app_Belbenex_Interpretations_Radix (selector TEXT, language TEXT, title TEXT, subtitle TEXT, description TEXT, ext_desc_male TEXT, ext_desc_female TEXT);
CREATE TABLE app_Cortesi_Interpretations_Radix (selector TEXT, language TEXT, title TEXT, subtitle TEXT, description TEXT, ext_desc_male TEXT, ext_desc_female TEXT);
CREATE TABLE app_Cortesi_Interpretations_Forecast (selector TEXT, language TEXT, keyword TEXT, title TEXT, subtitle TEXT, description TEXT, ext_desc_male TEXT, ext_desc_female TEXT);
CREATE TABLE app_Provider_Interpretations_Forecast (selector TEXT, language TEXT, title TEXT, subtitle TEXT, description TEXT, ext_desc_male TEXT, ext_desc_female TEXT);
CREATE TABLE app_Cortesi_Interpretations_Synastry (selector TEXT, language TEXT, gender TEXT, title TEXT, subtitle TEXT, description TEXT);

INSERT INTO ix_countries VALUES
(2921044,'DE','EN','Germany'),(2921044,'DE','DE','Deutschland'),
(2782113,'AT','EN','Austria'),(2782113,'AT','DE','Österreich'),
(2658434,'CH','EN','Switzerland'),(2658434,'CH','DE','Schweiz'),
(6252001,'US','EN','United States'),(6252001,'US','DE','Vereinigte Staaten'),
(2635167,'GB','EN','United Kingdom'),(2635167,'GB','DE','Vereinigtes Königreich'),
(3017382,'FR','EN','France'),(3017382,'FR','DE','Frankreich'),
(3175395,'IT','EN','Italy'),(3175395,'IT','DE','Italien'),
(2510769,'ES','EN','Spain'),(2510769,'ES','DE','Spanien'),
(2264397,'PT','EN','Portugal'),(2264397,'PT','DE','Portugal'),
(2750405,'NL','EN','Netherlands'),(2750405,'NL','DE','Niederlande');

INSERT INTO app_Belbenex_Geodata_Regions VALUES
('DE','01','Baden-Wuerttemberg','Europe/Berlin'),('DE','02','Bavaria','Europe/Berlin'),('DE','04','Hamburg','Europe/Berlin'),
('DE','05','Hesse','Europe/Berlin'),('DE','07','North Rhine-Westphalia','Europe/Berlin'),('DE','13','Saxony','Europe/Berlin'),
('DE','16','Berlin','Europe/Berlin'),
('AT','05','Salzburg','Europe/Vienna'),('AT','06','Styria','Europe/Vienna'),('AT','07','Tyrol','Europe/Vienna'),('AT','09','Vienna','Europe/Vienna'),
('CH','BE','Bern','Europe/Zurich'),('CH','BS','Basel-City','Europe/Zurich'),('CH','GE','Geneva','Europe/Zurich'),('CH','ZH','Zurich','Europe/Zurich'),
('GB','ENG','England','Europe/London'),('GB','SCT','Scotland','Europe/London'),
('FR','11','Île-de-France','Europe/Paris'),('FR','84','Auvergne-Rhône-Alpes','Europe/Paris'),('FR','93','Provence-Alpes-Côte d''Azur','Europe/Paris'),
('US','CA','California','America/Los_Angeles'),('US','IL','Illinois','America/Chicago'),('US','NY','New York','America/New_York'),
('IT','07','Lazio','Europe/Rome'),('ES','29','Madrid','Europe/Madrid'),('PT','14','Lisbon','Europe/Lisbon'),('NL','07','North Holland','Europe/Amsterdam');

INSERT INTO app_Belbenex_Geodata_Cities VALUES
(2867714,'Munich','02','DE',48.13743,11.57549,'Europe/Berlin'),
(2861650,'Nuremberg','02','DE',49.45421,11.07752,'Europe/Berlin'),
(2950159,'Berlin','16','DE',52.52437,13.41053,'Europe/Berlin'),
(2911298,'Hamburg','04','DE',53.57532,10.01534,'Europe/Berlin'),
(2925533,'Frankfurt am Main','05','DE',50.11552,8.68417,'Europe/Berlin'),
(2886242,'Cologne','07','DE',50.93333,6.95,'Europe/Berlin'),
(2934246,'Düsseldorf','07','DE',51.22172,6.77616,'Europe/Berlin'),
(2825297,'Stuttgart','01','DE',48.78232,9.17702,'Europe/Berlin'),
(2879139,'Leipzig','13','DE',51.33962,12.37129,'Europe/Berlin'),
(2935022,'Dresden','13','DE',51.05089,13.73832,'Europe/Berlin'),
(2761369,'Vienna','09','AT',48.20849,16.37208,'Europe/Vienna'),
(2778067,'Graz','06','AT',47.06667,15.45,'Europe/Vienna'),
(2766824,'Salzburg','05','AT',47.79941,13.04399,'Europe/Vienna'),
(2775220,'Innsbruck','07','AT',47.26266,11.39454,'Europe/Vienna'),
(2657896,'Zurich','ZH','CH',47.36667,8.55,'Europe/Zurich'),
(2660646,'Geneva','GE','CH',46.20222,6.14569,'Europe/Zurich'),
(2661604,'Basel','BS','CH',47.55839,7.57327,'Europe/Zurich'),
(2661552,'Bern','BE','CH',46.94809,7.44744,'Europe/Zurich'),
(2643743,'London','ENG','GB',51.50853,-0.12574,'Europe/London'),
(2643123,'Manchester','ENG','GB',53.48095,-2.23743,'Europe/London'),
(2650225,'Edinburgh','SCT','GB',55.95206,-3.19648,'Europe/London'),
(2988507,'Paris','11','FR',48.85341,2.3488,'Europe/Paris'),
(2996944,'Lyon','84','FR',45.74846,4.84671,'Europe/Paris'),
(2995469,'Marseille','93','FR',43.29695,5.38107,'Europe/Paris'),
(5128581,'New York City','NY','US',40.71427,-74.00597,'America/New_York'),
(5368361,'Los Angeles','CA','US',34.05223,-118.24368,'America/Los_Angeles'),
(5391959,'San Francisco','CA','US',37.77493,-122.41942,'America/Los_Angeles'),
(4887398,'Chicago','IL','US',41.85003,-87.65005,'America/Chicago'),
(3169070,'Rome','07','IT',41.89193,12.51133,'Europe/Rome'),
(3117735,'Madrid','29','ES',40.4165,-3.70256,'Europe/Madrid'),
(2267057,'Lisbon','14','PT',38.71667,-9.13333,'Europe/Lisbon'),
(2759794,'Amsterdam','07','NL',52.37403,4.88969,'Europe/Amsterdam');

-- Signs: selector code, English name, German "in" form, element letter, trait (EN/DE), transit Moon mood (EN/DE)
CREATE TEMP TABLE sg (c TEXT, en TEXT, de TEXT, el TEXT, t_en TEXT, t_de TEXT, m_en TEXT, m_de TEXT);
INSERT INTO sg VALUES
('WID','Aries','im Widder','F','courage and a pioneering spirit','Mut und Pioniergeist','The Moon in Aries makes the day lively and impatient; quick decisions come easily.','Der Mond im Widder macht den Tag lebhaft und ungeduldig; schnelle Entscheidungen fallen leicht.'),
('STI','Taurus','im Stier','E','steadiness and a love of comfort','Beständigkeit und Sinn für Genuss','The Moon in Taurus slows things down; good food, comfort and steady work feel right.','Der Mond im Stier bremst das Tempo; gutes Essen, Behaglichkeit und stetige Arbeit tun gut.'),
('ZWI','Gemini','in den Zwillingen','L','curiosity and lively conversation','Neugier und lebhafte Gespräche','The Moon in Gemini brings chatter, messages and a wish for variety.','Der Mond in den Zwillingen bringt Gespräche, Nachrichten und Lust auf Abwechslung.'),
('KRE','Cancer','im Krebs','W','warmth and a sense of belonging','Wärme und Geborgenheit','The Moon in Cancer turns attention to home, family and emotional comfort.','Der Mond im Krebs lenkt den Blick auf Heim, Familie und seelisches Wohlbefinden.'),
('LOE','Leo','im Löwen','F','generosity and self-confidence','Großzügigkeit und Selbstvertrauen','The Moon in Leo brings warmth, playfulness and a wish to be noticed.','Der Mond im Löwen bringt Wärme, Spielfreude und den Wunsch, gesehen zu werden.'),
('JUN','Virgo','in der Jungfrau','E','care and attention to detail','Sorgfalt und Sinn für Details','The Moon in Virgo favours tidying up, planning and practical tasks.','Der Mond in der Jungfrau begünstigt Aufräumen, Planen und praktische Aufgaben.'),
('WAA','Libra','in der Waage','L','fairness and a sense of harmony','Fairness und Sinn für Harmonie','The Moon in Libra makes people sociable and ready to compromise.','Der Mond in der Waage macht gesellig und kompromissbereit.'),
('SKO','Scorpio','im Skorpion','W','intensity and emotional depth','Intensität und emotionale Tiefe','The Moon in Scorpio deepens feelings; honesty and focus pay off.','Der Mond im Skorpion vertieft die Gefühle; Ehrlichkeit und Konzentration zahlen sich aus.'),
('SCH','Sagittarius','im Schützen','F','optimism and a thirst for adventure','Optimismus und Abenteuerlust','The Moon in Sagittarius brings optimism and a longing for space and new experiences.','Der Mond im Schützen bringt Zuversicht und Sehnsucht nach Weite und neuen Erfahrungen.'),
('STE','Capricorn','im Steinbock','E','reliability and ambition','Verlässlichkeit und Ehrgeiz','The Moon in Capricorn calls for discipline; duties get done efficiently.','Der Mond im Steinbock verlangt Disziplin; Pflichten lassen sich gut erledigen.'),
('WAS','Aquarius','im Wassermann','L','independence and original ideas','Unabhängigkeit und originelle Ideen','The Moon in Aquarius favours friends, new ideas and a little distance from routine.','Der Mond im Wassermann begünstigt Freunde, neue Ideen und etwas Abstand vom Alltag.'),
('FIS','Pisces','in den Fischen','W','empathy and imagination','Einfühlungsvermögen und Fantasie','The Moon in Pisces makes the day soft and dreamy; intuition is stronger than logic.','Der Mond in den Fischen macht den Tag weich und verträumt; die Intuition ist stärker als die Logik.');

-- Natal: Sun, Moon and Ascendant in the signs
CREATE TEMP TABLE pl (c TEXT, en TEXT, de TEXT, s_en TEXT, s_de TEXT);
INSERT INTO pl VALUES ('SO','Sun','Sonne','Character and will','Wesen und Wille'),('MO','Moon','Mond','Feelings and needs','Gefühle und Bedürfnisse'),('AC','Ascendant','Aszendent','Appearance and approach','Auftreten und Wirkung');
CREATE TEMP TABLE rx (p TEXT, s TEXT, en TEXT, de TEXT);
INSERT INTO rx VALUES
('SO','WID','Your core drive is to begin things and prove yourself through action. You are direct and courageous and feel most alive when facing a fresh challenge.','Ihr innerer Antrieb ist es, Neues anzustoßen und sich durch Taten zu beweisen. Sie sind direkt und mutig und fühlen sich bei frischen Herausforderungen am lebendigsten.'),
('SO','STI','You build your life on steadiness, patience and tangible results. Security, comfort and the pleasures of the senses matter a great deal to you.','Sie bauen Ihr Leben auf Beständigkeit, Geduld und greifbare Ergebnisse. Sicherheit, Behaglichkeit und sinnliche Genüsse sind Ihnen sehr wichtig.'),
('SO','ZWI','You are curious, quick-witted and need variety to stay engaged. Exchanging ideas and information is how you discover who you are.','Sie sind neugierig, schlagfertig und brauchen Abwechslung. Im Austausch von Ideen und Informationen entdecken Sie, wer Sie sind.'),
('SO','KRE','You are caring and protective, and your sense of self is rooted in home and family. Your strength lies in empathy and in giving others a safe place.','Sie sind fürsorglich und beschützend, Ihr Selbstgefühl wurzelt in Heim und Familie. Ihre Stärke liegt im Mitgefühl und darin, anderen Geborgenheit zu geben.'),
('SO','LOE','You want to create, lead and be seen for what you bring. Warm-hearted and generous, you shine when you can express yourself freely.','Sie möchten gestalten, führen und für Ihren Beitrag gesehen werden. Warmherzig und großzügig strahlen Sie, wenn Sie sich frei ausdrücken können.'),
('SO','JUN','You find fulfilment in being useful and doing things well. A sharp eye for detail and a wish to improve things shape your path.','Sie finden Erfüllung darin, nützlich zu sein und Dinge gut zu machen. Ein scharfer Blick für Details und der Wunsch, zu verbessern, prägen Ihren Weg.'),
('SO','WAA','You seek balance, beauty and fairness in everything you do. Relationships are central, and you grow through cooperation and dialogue.','Sie suchen Ausgleich, Schönheit und Fairness in allem, was Sie tun. Beziehungen stehen im Mittelpunkt, und Sie wachsen durch Zusammenarbeit und Dialog.'),
('SO','SKO','You live intensely and want to get to the bottom of things. Loyal and determined, you draw strength from crises and inner change.','Sie leben intensiv und wollen den Dingen auf den Grund gehen. Treu und entschlossen schöpfen Sie Kraft aus Krisen und innerer Wandlung.'),
('SO','SCH','You are driven by a search for meaning, freedom and wider horizons. Optimism and enthusiasm carry you and inspire the people around you.','Sie suchen nach Sinn, Freiheit und weiten Horizonten. Optimismus und Begeisterung tragen Sie und stecken Ihre Mitmenschen an.'),
('SO','STE','You are ambitious, responsible and willing to work hard for long-term goals. Your self-respect grows with every step you build.','Sie sind ehrgeizig, verantwortungsbewusst und arbeiten ausdauernd auf langfristige Ziele hin. Ihre Selbstachtung wächst mit jedem Schritt, den Sie aufbauen.'),
('SO','WAS','You value independence and think in original, future-oriented ways. You feel most yourself when contributing to a group or a shared ideal.','Sie schätzen Unabhängigkeit und denken originell und zukunftsorientiert. Am meisten Sie selbst sind Sie, wenn Sie zu einer Gruppe oder einem gemeinsamen Ideal beitragen.'),
('SO','FIS','You are sensitive, imaginative and deeply compassionate. You sense moods easily and find your way by intuition rather than fixed plans.','Sie sind feinfühlig, fantasievoll und zutiefst mitfühlend. Sie erspüren Stimmungen leicht und finden Ihren Weg eher über Intuition als über feste Pläne.'),
('MO','WID','Your feelings flare up quickly and cool down just as fast. You need freedom to act on impulse and grow restless when held back.','Ihre Gefühle flammen rasch auf und kühlen ebenso schnell ab. Sie brauchen Freiraum für spontane Impulse und werden unruhig, wenn man Sie bremst.'),
('MO','STI','You need stability, routine and physical comfort to feel safe. Your emotions are steady and loyal, though sudden change can unsettle you.','Sie brauchen Stabilität, Gewohnheiten und körperliches Wohlbehagen, um sich sicher zu fühlen. Ihre Gefühle sind beständig und treu, plötzliche Veränderungen verunsichern Sie jedoch.'),
('MO','ZWI','You process feelings by talking and thinking them through. Variety and lively company keep your mood bright.','Sie verarbeiten Gefühle, indem Sie darüber sprechen und nachdenken. Abwechslung und anregende Gesellschaft heben Ihre Stimmung.'),
('MO','KRE','Your emotional world is deep and tender, and you need a secure home base. Caring for others and being cared for nourishes you.','Ihre Gefühlswelt ist tief und zart, und Sie brauchen ein sicheres Zuhause. Für andere zu sorgen und umsorgt zu werden, nährt Sie.'),
('MO','LOE','You need warmth, appreciation and the chance to show your feelings openly. Generous affection comes naturally to you.','Sie brauchen Wärme, Anerkennung und die Möglichkeit, Ihre Gefühle offen zu zeigen. Großherzige Zuneigung liegt Ihnen im Blut.'),
('MO','JUN','You feel secure when life is orderly and you can be useful. In chaotic times you tend to worry, and simple routines help you.','Sie fühlen sich sicher, wenn das Leben geordnet ist und Sie sich nützlich machen können. In chaotischen Zeiten neigen Sie zur Sorge, einfache Routinen helfen Ihnen.'),
('MO','WAA','You need harmony and pleasant company to feel at ease. Conflict unsettles you, and you often sense what others need before they say it.','Sie brauchen Harmonie und angenehme Gesellschaft, um sich wohlzufühlen. Streit verunsichert Sie, und oft spüren Sie, was andere brauchen, bevor sie es sagen.'),
('MO','SKO','Your feelings run deep and intense, and you rarely show all of them. You need trust before you open up, but then your loyalty is complete.','Ihre Gefühle sind tief und intensiv, und Sie zeigen selten alles davon. Bevor Sie sich öffnen, brauchen Sie Vertrauen, dann aber ist Ihre Treue vollkommen.'),
('MO','SCH','You need freedom, movement and something to look forward to. A cheerful outlook helps you bounce back quickly from disappointment.','Sie brauchen Freiheit, Bewegung und etwas, worauf Sie sich freuen können. Ihre Zuversicht hilft Ihnen, Enttäuschungen rasch zu überwinden.'),
('MO','STE','You handle emotions with self-control and a sense of duty. Structure and achievement give you security, yet you may allow yourself softness too.','Sie gehen mit Gefühlen beherrscht und pflichtbewusst um. Struktur und Leistung geben Ihnen Sicherheit, doch Sie dürfen sich auch Weichheit erlauben.'),
('MO','WAS','You need emotional space and friendships between equals. You often view your feelings from a little distance, which keeps you calm in a crisis.','Sie brauchen emotionalen Freiraum und Freundschaften auf Augenhöhe. Oft betrachten Sie Ihre Gefühle mit etwas Abstand, was Ihnen in Krisen Ruhe gibt.'),
('MO','FIS','You are highly receptive and absorb the moods around you like a sponge. Quiet time, music or nature help you find your own feelings again.','Sie sind sehr empfänglich und nehmen Stimmungen um sich herum wie ein Schwamm auf. Stille, Musik oder Natur helfen Ihnen, wieder zu Ihren eigenen Gefühlen zu finden.'),
('AC','WID','You come across as energetic, direct and ready for action. You tackle new situations head-on and like to take the initiative.','Sie wirken tatkräftig, direkt und entschlossen. Neuen Situationen begegnen Sie ohne Umschweife und ergreifen gern die Initiative.'),
('AC','STI','You appear calm, grounded and pleasant to be around. You move at your own pace and like to test the ground before you act.','Sie wirken ruhig, geerdet und angenehm. Sie gehen in Ihrem eigenen Tempo vor und prüfen den Boden, bevor Sie handeln.'),
('AC','ZWI','You come across as lively, talkative and curious. You meet the world with questions and adapt quickly to new people.','Sie wirken lebhaft, gesprächig und neugierig. Sie begegnen der Welt mit Fragen und stellen sich schnell auf neue Menschen ein.'),
('AC','KRE','You appear gentle, approachable and a little reserved at first. You sense the atmosphere of a place before you show yourself.','Sie wirken sanft, zugänglich und anfangs etwas zurückhaltend. Sie erspüren die Atmosphäre eines Ortes, bevor Sie sich zeigen.'),
('AC','LOE','You make a warm, confident and memorable impression. You enjoy being noticed and bring a sense of occasion wherever you go.','Sie hinterlassen einen warmen, selbstsicheren und bleibenden Eindruck. Sie genießen Aufmerksamkeit und verleihen jedem Anlass etwas Festliches.'),
('AC','JUN','You come across as modest, attentive and well organised. You observe carefully and prefer being helpful to standing out.','Sie wirken bescheiden, aufmerksam und gut organisiert. Sie beobachten genau und sind lieber hilfreich, als aufzufallen.'),
('AC','WAA','You appear friendly, charming and diplomatic. You meet others with courtesy and look for common ground from the start.','Sie wirken freundlich, charmant und diplomatisch. Sie begegnen anderen höflich und suchen von Anfang an nach Gemeinsamkeiten.'),
('AC','SKO','You come across as intense, watchful and hard to read. People sense your strength even when you say little.','Sie wirken intensiv, wachsam und schwer zu durchschauen. Andere spüren Ihre Stärke, auch wenn Sie wenig sagen.'),
('AC','SCH','You appear open, cheerful and adventurous. You meet life with optimism and a frankness that others find refreshing.','Sie wirken offen, fröhlich und abenteuerlustig. Sie begegnen dem Leben mit Optimismus und einer Offenheit, die andere erfrischend finden.'),
('AC','STE','You come across as serious, capable and reserved. You approach new situations with caution and earn respect through reliability.','Sie wirken ernsthaft, kompetent und zurückhaltend. Neuen Situationen begegnen Sie vorsichtig und gewinnen Respekt durch Verlässlichkeit.'),
('AC','WAS','You appear friendly but independent, with an unconventional touch. You meet others as equals and like to go your own way.','Sie wirken freundlich, aber unabhängig, mit einer unkonventionellen Note. Sie begegnen anderen auf Augenhöhe und gehen gern eigene Wege.'),
('AC','FIS','You come across as gentle, dreamy and sympathetic. You adapt to your surroundings and often notice what is left unsaid.','Sie wirken sanft, verträumt und mitfühlend. Sie passen sich Ihrer Umgebung an und nehmen oft wahr, was unausgesprochen bleibt.');
INSERT INTO app_Belbenex_Interpretations_Radix
SELECT p||'_'||s, 'EN', pl.en||' in '||sg.en, pl.s_en, rx.en, NULL, NULL FROM rx JOIN pl ON pl.c = p JOIN sg ON sg.c = s
UNION ALL SELECT p||'_'||s, 'DE', pl.de||' '||sg.de, pl.s_de, rx.de, NULL, NULL FROM rx JOIN pl ON pl.c = p JOIN sg ON sg.c = s;

-- Natal: Sun and Moon in the houses (house number unpadded, e.g. SO_7)
CREATE TEMP TABLE hs (n INTEGER, en TEXT, de TEXT);
INSERT INTO hs VALUES
(1,'your own appearance and personal initiative','Ihr Auftreten und Ihre eigene Initiative'),
(2,'possessions, income and your sense of self-worth','Besitz, Einkommen und Ihr Selbstwertgefühl'),
(3,'learning, conversation and your immediate surroundings','Lernen, Gespräche und Ihr nahes Umfeld'),
(4,'home, family and your roots','Heim, Familie und Ihre Wurzeln'),
(5,'creativity, play, romance and children','Kreativität, Spiel, Liebe und Kinder'),
(6,'daily work, routines and health','Alltagsarbeit, Routinen und Gesundheit'),
(7,'partnerships and close one-to-one relationships','Partnerschaften und enge Zweierbeziehungen'),
(8,'shared resources, intimacy and deep transformation','gemeinsame Ressourcen, Intimität und tiefe Wandlung'),
(9,'travel, higher learning and the search for meaning','Reisen, höhere Bildung und die Suche nach Sinn'),
(10,'career, public standing and long-term goals','Beruf, öffentliches Ansehen und langfristige Ziele'),
(11,'friendships, groups and hopes for the future','Freundschaften, Gruppen und Zukunftshoffnungen'),
(12,'solitude, inner reflection and quiet service to others','Rückzug, innere Einkehr und stilles Dienen');
CREATE TEMP TABLE hf (p TEXT, en TEXT, de TEXT);
INSERT INTO hf VALUES
('SO','The Sun here shows that you find yourself through {T}. This is the field where you want to shine and take the lead.','Die Sonne zeigt hier, dass Sie sich über {T} selbst finden. In diesem Bereich möchten Sie strahlen und vorangehen.'),
('MO','The Moon here shows that you seek emotional security through {T}. Your moods are closely tied to what happens in this field.','Der Mond zeigt hier, dass Sie emotionale Geborgenheit über {T} suchen. Ihre Stimmungen hängen eng mit diesem Lebensbereich zusammen.');
INSERT INTO app_Belbenex_Interpretations_Radix
SELECT p||'_'||n, 'EN', pl.en||' in the '||n||CASE n WHEN 1 THEN 'st' WHEN 2 THEN 'nd' WHEN 3 THEN 'rd' ELSE 'th' END||' house', 'Area of life', replace(hf.en,'{T}',hs.en), NULL, NULL FROM hf JOIN pl ON pl.c = p, hs
UNION ALL SELECT p||'_'||n, 'DE', pl.de||' im '||n||'. Haus', 'Lebensbereich', replace(hf.de,'{T}',hs.de), NULL, NULL FROM hf JOIN pl ON pl.c = p, hs;

-- Natal aspects (selector PlanetSel1_PlanetSel2_Aspect; Sun/Moon opposition and square share SPA, trine and sextile share HAR)
INSERT INTO app_Belbenex_Interpretations_Radix (selector, language, title, subtitle, description) VALUES
('SO_MO_KON','EN','Sun conjunct Moon','Aspect','Will and feelings point in the same direction. You act from inner unity, though it can be hard to see yourself from the outside.'),
('SO_MO_KON','DE','Sonne Konjunktion Mond','Aspekt','Wille und Gefühl ziehen an einem Strang. Sie handeln aus innerer Einheit, sehen sich selbst aber manchmal schwer von außen.'),
('SO_MO_SPA','EN','Sun in tension with Moon','Aspect','What you want and what you need do not always agree. This inner tension pushes you to bring head and heart into balance.'),
('SO_MO_SPA','DE','Sonne in Spannung zum Mond','Aspekt','Was Sie wollen und was Sie brauchen, stimmt nicht immer überein. Diese innere Spannung drängt Sie, Kopf und Herz in Einklang zu bringen.'),
('SO_MO_HAR','EN','Sun in harmony with Moon','Aspect','Your will and your emotions support each other. You are mostly at peace with yourself, and others sense this calm.'),
('SO_MO_HAR','DE','Sonne in Harmonie zum Mond','Aspekt','Wille und Gefühl unterstützen sich gegenseitig. Sie sind meist mit sich im Reinen, und andere spüren diese Ruhe.'),
('AC_SO_KON','EN','Ascendant conjunct Sun','Aspect','Your nature shows openly; what you are inside is what others see. You make a strong, self-assured first impression.'),
('AC_SO_KON','DE','Aszendent Konjunktion Sonne','Aspekt','Ihr Wesen zeigt sich offen; was Sie innerlich sind, sehen auch andere. Sie wirken auf Anhieb selbstbewusst und präsent.'),
('AC_SO_OPP','EN','Ascendant opposite Sun','Aspect','You discover yourself largely through partners and encounters. Relationships act as a mirror in which you recognise your strengths.'),
('AC_SO_OPP','DE','Aszendent Opposition Sonne','Aspekt','Sie finden sich vor allem über Partner und Begegnungen. Beziehungen wirken wie ein Spiegel, in dem Sie Ihre Stärken erkennen.'),
('AC_SO_QUA','EN','Ascendant square Sun','Aspect','Your outward manner and your inner purpose can pull in different directions. The more you show who you really are, the easier it gets.'),
('AC_SO_QUA','DE','Aszendent Quadrat Sonne','Aspekt','Äußeres Auftreten und innere Absicht ziehen mitunter in verschiedene Richtungen. Je mehr Sie zeigen, wer Sie wirklich sind, desto leichter wird es.'),
('AC_SO_HAR','EN','Ascendant in harmony with Sun','Aspect','Your appearance and your character fit together naturally. You come across as authentic, so others find it easy to trust you.'),
('AC_SO_HAR','DE','Aszendent in Harmonie zur Sonne','Aspekt','Auftreten und Charakter passen selbstverständlich zusammen. Sie wirken authentisch, daher fassen andere leicht Vertrauen.'),
('AC_MO_KON','EN','Ascendant conjunct Moon','Aspect','Your feelings are written on your face. You react spontaneously and sensitively to your surroundings and need a friendly atmosphere.'),
('AC_MO_KON','DE','Aszendent Konjunktion Mond','Aspekt','Ihre Gefühle stehen Ihnen ins Gesicht geschrieben. Sie reagieren spontan und feinfühlig auf Ihre Umgebung und brauchen eine freundliche Atmosphäre.'),
('AC_MO_OPP','EN','Ascendant opposite Moon','Aspect','You look for emotional security in close relationships. Your partners'' moods affect you strongly, so choose them with care.'),
('AC_MO_OPP','DE','Aszendent Opposition Mond','Aspekt','Sie suchen emotionale Sicherheit in engen Beziehungen. Die Stimmungen Ihrer Partner berühren Sie stark, wählen Sie sie daher mit Bedacht.'),
('AC_MO_QUA','EN','Ascendant square Moon','Aspect','Your inner moods and the face you show do not always match. Letting your feelings be seen eases this inner pressure.'),
('AC_MO_QUA','DE','Aszendent Quadrat Mond','Aspekt','Innere Stimmung und äußeres Auftreten passen nicht immer zusammen. Wenn Sie Ihre Gefühle zeigen, lässt der innere Druck nach.'),
('AC_MO_HAR','EN','Ascendant in harmony with Moon','Aspect','You express your feelings naturally and make others feel welcome. Your warmth is one of your most appealing traits.'),
('AC_MO_HAR','DE','Aszendent in Harmonie zum Mond','Aspekt','Sie zeigen Ihre Gefühle ungezwungen, und andere fühlen sich bei Ihnen willkommen. Ihre Wärme gehört zu Ihren gewinnendsten Zügen.');

INSERT INTO app_Cortesi_Interpretations_Radix SELECT * FROM app_Belbenex_Interpretations_Radix;

-- Forecast headline per category (ChartForecast.KEYWORD)
CREATE TEMP TABLE kw (k TEXT, en TEXT, de TEXT);
INSERT INTO kw VALUES ('mood','Mood of the day','Tagesstimmung'),('moon','Today','Heute'),('attr','Theme of the day','Thema des Tages'),('days','These days','In diesen Tagen'),('next','The coming weeks','Die nächsten Wochen');
CREATE TEMP TABLE fc (selector TEXT, k TEXT, t_en TEXT, t_de TEXT, s_en TEXT, s_de TEXT, d_en TEXT, d_de TEXT);

-- Mood of the transit Moon: Ber_MO2_<sign>_MO2Winkel<band>, band 15-27 adds the natal Moon element: Ber_MO2_<sign>_Ber_MO1_<F|E|L|W>_MO2Winkel15-27
CREATE TEMP TABLE bd (b TEXT, el TEXT, en TEXT, de TEXT);
INSERT INTO bd VALUES
('0-3',NULL,'The Moon has just entered this sign, so the new tone is only beginning to show.','Der Mond hat das Zeichen gerade erst betreten, die neue Stimmung zeigt sich erst allmählich.'),
('03-15',NULL,'The mood unfolds steadily and is easy to use for your plans.','Die Stimmung entfaltet sich gleichmäßig und lässt sich gut für Ihre Vorhaben nutzen.'),
('27-30',NULL,'The Moon is about to leave this sign; the mood is fading, so avoid starting anything important.','Der Mond verlässt bald das Zeichen; die Stimmung klingt ab, beginnen Sie jetzt besser nichts Wichtiges.'),
('15-27','F','The mood is now at its strongest. With your fiery natal Moon you respond quickly and want to act on it.','Die Stimmung ist jetzt am stärksten. Mit Ihrem feurigen Geburtsmond reagieren Sie schnell und möchten handeln.'),
('15-27','E','The mood is now at its strongest. With your earthy natal Moon you turn it into something practical.','Die Stimmung ist jetzt am stärksten. Mit Ihrem erdigen Geburtsmond machen Sie daraus etwas Praktisches.'),
('15-27','L','The mood is now at its strongest. With your airy natal Moon you want to talk it over with others.','Die Stimmung ist jetzt am stärksten. Mit Ihrem luftigen Geburtsmond möchten Sie sich mit anderen darüber austauschen.'),
('15-27','W','The mood is now at its strongest. With your watery natal Moon you feel it deeply and personally.','Die Stimmung ist jetzt am stärksten. Mit Ihrem wässrigen Geburtsmond empfinden Sie sie tief und persönlich.');
INSERT INTO fc SELECT 'Ber_MO2_'||sg.c||'_'||ifnull('Ber_MO1_'||bd.el||'_','')||'MO2Winkel'||b, 'mood', 'Moon in '||sg.en, 'Mond '||sg.de,
 'Transit Moon '||replace(b,'-','°–')||'°', 'Transit-Mond '||replace(b,'-','°–')||'°', sg.m_en||' '||bd.en, sg.m_de||' '||bd.de FROM sg, bd;

-- Transits of Sun, Mercury, Venus and Mars to natal Sun, Moon, Ascendant (and Descendant 07S): Trs_<T>2_<N>1_<000|HAR|SPA><appl|sepa> (square to AC: 090 for Mars, and for Mercury separating)
CREATE TEMP TABLE tp (c TEXT, en TEXT, de TEXT, n_en TEXT, n_de TEXT);
INSERT INTO tp VALUES
('SO','The transiting Sun focuses attention and energy on','Die laufende Sonne lenkt Aufmerksamkeit und Energie auf','Sun','Sonne'),
('ME','Transiting Mercury directs thoughts, talks and news towards','Der laufende Merkur richtet Gedanken, Gespräche und Nachrichten auf','Mercury','Merkur'),
('VE','Transiting Venus brings charm, pleasure and affection to','Die laufende Venus lenkt Charme, Genuss und Zuneigung auf','Venus','Venus'),
('MA','Transiting Mars brings drive, heat and impatience to','Der laufende Mars richtet Tatkraft, Hitze und Ungeduld auf','Mars','Mars');
CREATE TEMP TABLE np (c TEXT, en TEXT, de TEXT, n_en TEXT, n_de TEXT);
INSERT INTO np VALUES
('SO','your natal Sun, your sense of self','Ihre Geburtssonne, Ihr Selbstverständnis','natal Sun','Geburtssonne'),
('MO','your natal Moon, your emotional needs','Ihren Geburtsmond, Ihre emotionalen Bedürfnisse','natal Moon','Geburtsmond'),
('AC','your Ascendant, the way you meet the world','Ihren Aszendenten, Ihre Art, der Welt zu begegnen','Ascendant','Aszendent'),
('07S','your Descendant, the field of partners and encounters','Ihren Deszendenten, den Bereich der Partner und Begegnungen','Descendant','Deszendent');
CREATE TEMP TABLE ap (c TEXT, en TEXT, de TEXT, n_en TEXT, n_de TEXT);
INSERT INTO ap VALUES
('000','The conjunction makes this theme intense and hard to ignore.','Die Konjunktion macht dieses Thema intensiv und unübersehbar.','conjunction','Konjunktion'),
('HAR','The harmonious aspect lets things flow and gives you support.','Der harmonische Aspekt lässt die Dinge fließen und gibt Ihnen Rückenwind.','harmonious','harmonisch'),
('SPA','The tense aspect creates friction that urges you to adjust.','Der Spannungsaspekt erzeugt Reibung, die Sie zur Anpassung drängt.','tense','Spannung');
CREATE TEMP TABLE ph (c TEXT, n_en TEXT, n_de TEXT);
INSERT INTO ph VALUES ('appl','applying: the effect is still growing','zunehmend: die Wirkung wächst noch'),('sepa','separating: the effect is fading','abnehmend: die Wirkung lässt nach');
INSERT INTO fc SELECT 'Trs_'||tp.c||'2_'||np.c||'1_'||CASE WHEN np.c = 'AC' AND ap.c = 'SPA' AND (tp.c = 'MA' OR (tp.c = 'ME' AND ph.c = 'sepa')) THEN '090' ELSE ap.c END||ph.c,
 CASE WHEN ap.c = '000' AND (np.c = '07S' OR (np.c = 'AC' AND tp.c IN ('SO','VE'))) AND tp.c <> 'MA' THEN 'next' ELSE 'days' END,
 'Transit '||tp.n_en||' / '||np.n_en||' ('||ap.n_en||')', 'Transit-'||tp.n_de||' / '||np.n_de||' ('||ap.n_de||')', ph.n_en, ph.n_de,
 tp.en||' '||np.en||'. '||ap.en, tp.de||' '||np.de||'. '||ap.de
 FROM tp, np, ap, ph
 WHERE NOT (np.c = '07S' AND (ap.c <> '000' OR tp.c NOT IN ('SO','MA'))) AND NOT (tp.c = 'SO' AND np.c = 'SO' AND ap.c <> 'SPA' AND ph.c = 'appl');

-- Transit Sun applying to the natal Sun: Ber_SO1_<sign>_Trs_SO2_SO1_<000|HAR>appl
INSERT INTO fc SELECT 'Ber_SO1_'||c||'_Trs_SO2_SO1_000appl', 'days', 'Sun returns to natal Sun in '||en, 'Sonne kehrt zur Geburtssonne '||de||' zurück', 'applying', 'zunehmend',
 'The Sun is returning to its place in '||en||' at your birth. A new personal year begins: renew your commitment to '||t_en||'.',
 'Die Sonne kehrt an ihren Geburtsort '||de||' zurück. Ein neues persönliches Jahr beginnt: Besinnen Sie sich neu auf '||t_de||'.' FROM sg
UNION ALL SELECT 'Ber_SO1_'||c||'_Trs_SO2_SO1_HARappl', 'days', 'Sun in harmony with natal Sun in '||en, 'Sonne harmonisch zur Geburtssonne '||de, 'applying', 'zunehmend',
 'The Sun forms a harmonious angle to your natal Sun in '||en||'. You feel in tune with yourself, and '||t_en||' come easily.',
 'Die Sonne steht harmonisch zu Ihrer Geburtssonne '||de||'. Sie sind im Einklang mit sich, und '||t_de||' fallen Ihnen leicht.' FROM sg;

-- Transit Moon to a natal point in a sign: Ber_<point>1_<sign>_Trs_MO2_<point>1_<KON|060|090|120|180>
CREATE TEMP TABLE ma (c TEXT, en TEXT, de TEXT, v_en TEXT, v_de TEXT, e_en TEXT, e_de TEXT);
INSERT INTO ma VALUES
('KON','conjunct','Konjunktion','touches','berührt','you feel them strongly and personally.','Sie empfinden sie stark und persönlich.'),
('060','sextile','Sextil','stimulates','angeregt','small opportunities arise if you act on them.','kleine Chancen ergeben sich, wenn Sie zugreifen.'),
('090','square','Quadrat','challenges','herausgefordert','some friction shows you what needs attention.','etwas Reibung zeigt Ihnen, was Aufmerksamkeit braucht.'),
('120','trine','Trigon','supports','unterstützt','everything flows and feels natural.','alles fließt und fühlt sich natürlich an.'),
('180','opposite','Opposition','mirrors','gespiegelt','other people reflect them back to you.','andere Menschen spiegeln sie Ihnen wider.');
INSERT INTO fc SELECT 'Ber_'||pt.c||'1_'||sg.c||'_Trs_MO2_'||pt.c||'1_'||ma.c, 'attr', 'Moon '||ma.en||' a natal point in '||sg.en, 'Mond '||ma.de||' Radixpunkt '||sg.de, 'Transit Moon', 'Transit-Mond',
 'Today the Moon '||ma.v_en||' a personal point of your chart in '||sg.en||'. Themes of '||sg.t_en||' are emotionally charged: '||ma.e_en,
 'Heute wird ein persönlicher Punkt Ihres Horoskops '||sg.de||' vom Mond '||ma.v_de||'. Themen wie '||sg.t_de||' sind gefühlsmäßig aufgeladen: '||ma.e_de
 FROM sg, ma, (SELECT 'SO' AS c UNION ALL SELECT 'MO' UNION ALL SELECT 'ME' UNION ALL SELECT 'VE' UNION ALL SELECT 'MA' UNION ALL SELECT 'AC' UNION ALL SELECT 'MC') AS pt;

INSERT INTO fc VALUES
('Trs_MO2_SO1_180','moon','Moon opposite natal Sun','Mond Opposition Geburtssonne','Transit Moon','Transit-Mond','Feelings and will pull in different directions today. Others may question your plans, so listen before you insist.','Gefühl und Wille ziehen heute in verschiedene Richtungen. Andere stellen Ihre Pläne vielleicht in Frage, hören Sie erst zu, bevor Sie beharren.'),
('Trs_MO2_MO1_180','moon','Moon opposite natal Moon','Mond Opposition Geburtsmond','Transit Moon','Transit-Mond','Your emotional needs clash with the mood around you. Give yourself some room and do not take passing moods too seriously.','Ihre Bedürfnisse stoßen sich an der allgemeinen Stimmung. Gönnen Sie sich etwas Raum und nehmen Sie flüchtige Launen nicht zu ernst.'),
('Trs_MO2_AC1_060','attr','Moon sextile Ascendant','Mond Sextil Aszendent','Transit Moon','Transit-Mond','A friendly mood makes contact with others easy. Good for short visits, calls and small initiatives.','Eine freundliche Stimmung erleichtert Kontakte. Gut für kurze Besuche, Anrufe und kleine Vorhaben.'),
('Trs_MO2_AC1_120','attr','Moon trine Ascendant','Mond Trigon Aszendent','Transit Moon','Transit-Mond','You feel at ease in your skin and come across naturally. A good moment to show yourself.','Sie fühlen sich wohl in Ihrer Haut und wirken natürlich. Ein guter Moment, sich zu zeigen.'),
('Trs_MO2_AC1_090appl','attr','Moon square Ascendant','Mond Quadrat Aszendent','applying','zunehmend','Your mood is heading for some friction with your surroundings. Keep your plans flexible for the next few hours.','Ihre Stimmung steuert auf etwas Reibung mit der Umgebung zu. Halten Sie Ihre Pläne für die nächsten Stunden flexibel.'),
('Trs_MO2_AC1_090sepa','attr','Moon square Ascendant','Mond Quadrat Aszendent','separating','abnehmend','A moment of irritation with your surroundings is passing. Let it go rather than dwell on it.','Ein Moment der Gereiztheit gegenüber Ihrer Umgebung geht vorüber. Lassen Sie ihn los, statt darüber zu grübeln.');

INSERT INTO app_Cortesi_Interpretations_Forecast
SELECT selector, 'EN', kw.en, t_en, s_en, d_en, NULL, NULL FROM fc JOIN kw USING (k)
UNION ALL SELECT selector, 'DE', kw.de, t_de, s_de, d_de, NULL, NULL FROM fc JOIN kw USING (k);
-- Planet positions in transit charts read this table in EN for German and English; they show the Moon mood
INSERT INTO app_Provider_Interpretations_Forecast SELECT selector, 'EN', t_en, s_en, d_en, NULL, NULL FROM fc WHERE k = 'mood';

-- Synastry: <P>1_<sign> (first chart), <P>2_<sign> (second chart), cross aspects <P>1_<Q>2_<KON|HAR|SPA>; @Vorname1/@Vorname2 become the forenames
CREATE TEMP TABLE sy (p TEXT, en TEXT, de TEXT, t_en TEXT, t_de TEXT);
INSERT INTO sy VALUES
('SO','{A}''s Sun in {S}: {A} brings {T} into the relationship and wants to be appreciated for it.','Sonne von {A} {S}: {A} bringt {T} in die Beziehung ein und möchte dafür geschätzt werden.','Sun','Sonne'),
('MO','{A}''s Moon in {S}: to feel safe with {B}, {A} needs {T}.','Mond von {A} {S}: Um sich bei {B} geborgen zu fühlen, braucht {A} {T}.','Moon','Mond'),
('AC','{A}''s Ascendant in {S}: at the first meeting {B} notices {A}''s {T}.','Aszendent von {A} {S}: Bei der ersten Begegnung bemerkt {B} an {A} {T}.','Ascendant','Aszendent');
CREATE TEMP TABLE ab (n TEXT, a TEXT, b TEXT);
INSERT INTO ab VALUES ('1','@Vorname1','@Vorname2'),('2','@Vorname2','@Vorname1');
CREATE TEMP TABLE sc (selector TEXT, t_en TEXT, t_de TEXT, s TEXT, d_en TEXT, d_de TEXT);
INSERT INTO sc SELECT sy.p||ab.n||'_'||sg.c, sy.t_en||' '||ab.n||' in '||sg.en, sy.t_de||' '||ab.n||' '||sg.de, ab.a,
 replace(replace(replace(replace(sy.en,'{S}',sg.en),'{T}',sg.t_en),'{A}',ab.a),'{B}',ab.b),
 replace(replace(replace(replace(sy.de,'{S}',sg.de),'{T}',sg.t_de),'{A}',ab.a),'{B}',ab.b) FROM sy, ab, sg;
CREATE TEMP TABLE pr (c TEXT, t_en TEXT, t_de TEXT, en TEXT, de TEXT);
INSERT INTO pr VALUES
('SO1_MO2','Sun 1 – Moon 2','Sonne 1 – Mond 2','@Vorname1''s Sun and @Vorname2''s Moon','Die Sonne von @Vorname1 und der Mond von @Vorname2'),
('MO1_SO2','Moon 1 – Sun 2','Mond 1 – Sonne 2','@Vorname1''s Moon and @Vorname2''s Sun','Der Mond von @Vorname1 und die Sonne von @Vorname2'),
('SO1_SO2','Sun 1 – Sun 2','Sonne 1 – Sonne 2','The Suns of @Vorname1 and @Vorname2','Die Sonnen von @Vorname1 und @Vorname2'),
('MO1_MO2','Moon 1 – Moon 2','Mond 1 – Mond 2','The Moons of @Vorname1 and @Vorname2','Die Monde von @Vorname1 und @Vorname2');
CREATE TEMP TABLE sa (c TEXT, n_en TEXT, n_de TEXT, en TEXT, de TEXT);
INSERT INTO sa VALUES
('KON','conjunction','Konjunktion',' are joined: a strong, instinctive bond in which you understand each other without many words.',' sind verbunden: eine starke, instinktive Bindung, in der Sie sich ohne viele Worte verstehen.'),
('HAR','harmony','Harmonie',' support each other: everyday life together feels easy, and you encourage each other''s growth.',' unterstützen sich: Der gemeinsame Alltag fällt leicht, und Sie fördern gegenseitig Ihre Entwicklung.'),
('SPA','tension','Spannung',' are in tension: differences create friction, but also the attraction that keeps the relationship alive.',' stehen in Spannung: Unterschiede erzeugen Reibung, aber auch die Anziehung, die die Beziehung lebendig hält.');
INSERT INTO sc SELECT pr.c||'_'||sa.c, pr.t_en||' ('||sa.n_en||')', pr.t_de||' ('||sa.n_de||')', '@Vorname1 & @Vorname2', pr.en||sa.en, pr.de||sa.de FROM pr, sa;
INSERT INTO app_Cortesi_Interpretations_Synastry
SELECT selector, 'EN', g, t_en, s, d_en FROM sc, (SELECT 'M' AS g UNION ALL SELECT 'F')
UNION ALL SELECT selector, 'DE', g, t_de, s, d_de FROM sc, (SELECT 'M' AS g UNION ALL SELECT 'F');

COMMIT;
VACUUM;
