/*
 * Checks the encrypted question bank and the user record store together, with AppTestSupport.setUp
 * and tearDown around each test. Bank reads go through DBBankManager for the subject and car type
 * set in BaseLearnPreferences. Writes go through its static addQuestion and modifyQuestion, and
 * the tests expect these to change the per-bank counts in BankPreferences. Records, errors,
 * collections, likes, votes and exams are saved and read back through ModuleDBUtils, and exam rows
 * through ObjectBoxLearn. The last test rewrites the stored bank version by reflection and shows
 * the bank then opens nothing.
 */
package com.jk.module.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jk.module.base.AppTestSupport;
import com.jk.module.db.entity.EntityExam;
import com.jk.module.db.entity.EntityExamQuestion;
import com.jk.module.db.entity.EntityLearnError;
import com.jk.module.db.entity.EntityLearnRecord;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.EnumCarType;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.model.BeanLearn;
import com.jk.module.library.storage.BaseLearnPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The question bank (SQLCipher files from assets) and the user records (ObjectBox), as the
 * practice and exam screens use them.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        // The application context, taken after AppTestSupport.setUp and passed to every manager.
        context = BaseApp.getContext();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /**
     * Sorting the ids lets two lists with the same questions in any order compare equal.
     */
    private static long[] sorted(List<BeanLearn> list) {
        long[] ids = new long[list.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = list.get(i).getId();
        Arrays.sort(ids);
        return ids;
    }

    /** A subject 1 car question of chapter 1 whose answer is A. */
    private static BeanLearn question(int id, String text) {
        BeanLearn q = new BeanLearn();
        q.setId(id);
        q.setKmType(1);
        q.setIsCar(1);
        q.setChapterId(1);
        q.setOptionType(0);
        q.setQuestion(text);
        q.setAnswer(16);
        // Empty by default; the add test sets its own explanation and reads it back.
        q.setConciseExplain("");
        q.setCreateTime("2024-12-01");
        q.setModifyTime("20241201000000");
        return q;
    }

    @Test
    public void questionsAreReadForSubjectAndCarType() {
        // Subject 4 with the motor car type is the bank whose stored km4Moto count is compared
        // below.
        BaseLearnPreferences.setLearnKMType(4);
        BaseLearnPreferences.setLearnCarType(EnumCarType.motor);
        DBBankManager bank = DBBankManager.getInstance(context);

        long[] ids = bank.selectAllOnlyQuestionIds();
        // One id per question of this subject and car type, so the length equals the count
        // BankPreferences keeps for that bank.
        assertEquals(BankPreferences.getQuestionCount("km4Moto"), ids.length);

        // In order, by chapter: the chapters of this subject and car type, every question once.
        TreeMap<Integer, ArrayList<BeanLearn>> byChapter = bank.selectAll();
        // The chapter keys must be exactly the chapter ids recorded with the bank version. A
        // TreeSet and the TreeMap key set compare as sets.
        assertEquals(new TreeSet<>(BankPreferences.getBankVersion().getChapterIds()), byChapter.keySet());
        List<BeanLearn> all = new ArrayList<>();
        for (ArrayList<BeanLearn> chapter : byChapter.values()) {
            // Labels never decrease within a chapter.
            for (int i = 1; i < chapter.size(); i++) {
                assertTrue(chapter.get(i - 1).getLabel() <= chapter.get(i).getLabel());
            }
            all.addAll(chapter);
        }
        for (BeanLearn q : all) assertEquals(4, q.getKmType());
        long[] expected = ids.clone();
        Arrays.sort(expected);
        // Equal sorted arrays show that the chapters hold the same ids as the id list, each as
        // often, whatever their order.
        assertEquals(Arrays.toString(expected), Arrays.toString(sorted(all)));

        // At random: the same questions.
        assertEquals(Arrays.toString(expected), Arrays.toString(sorted(bank.selectRandom())));

        // The 三力 bank and the essence comments open with their keys too.
        assertEquals(20, DBSlcsManager.getInstance(context).selectRandomExamQuestion().size());
        // checkDBFile is called before getCommentEssence, and question 10001 has two essence
        // comments.
        DBEssenceManager.getInstance(context).checkDBFile();
        assertEquals(2, DBEssenceManager.getInstance(context).getCommentEssence(10001).size());
    }

    @Test
    public void addAndModifyQuestionChangeTheBankAndTheCounts() throws Exception {
        DBBankManager bank = DBBankManager.getInstance(context);
        // Taken before the add, so the +1 below shows the add moved the km1Car count by exactly
        // one.
        int before = BankPreferences.getQuestionCount("km1Car");

        // The builder makes a subject 1 car question, so it falls in the km1Car bank counted
        // above.
        BeanLearn q = question(99001, "驾驶机动车在道路上发生故障，需要停车排除故障时，驾驶人应当立即开启危险报警闪光灯。");
        q.setConciseExplain("<p>解析：说法正确。</p>");
        ArrayList<BeanLearn> list = new ArrayList<>();
        list.add(q);
        assertTrue(DBBankManager.addQuestion(list));
        assertEquals(before + 1, BankPreferences.getQuestionCount("km1Car"));
        BeanLearn read = bank.select("99001").get(0);
        // The explanation went in wrapped in p tags and comes back as bare text.
        assertEquals("说法正确。", read.getConciseExplain());

        q.setQuestion("驾驶机动车在道路上发生故障时，驾驶人应当立即开启危险报警闪光灯。");
        // This time must end up as the bank's largest modify time for getMaxModifyTime below.
        q.setModifyTime("20991231000000");
        // A second entry carrying only an id and an explanation, with no matching question in the
        // bank, goes into the same modify call.
        BeanLearn absent = new BeanLearn();
        absent.setId(99002);
        absent.setConciseExplain("");
        list.add(absent);
        assertTrue(DBBankManager.modifyQuestion(list));
        assertEquals(q.getQuestion(), bank.select("99001").get(0).getQuestion());
        // A question not in the bank is not added by a modify.
        assertTrue(bank.select("99002").isEmpty());
        // For subject 1 with null as the second argument, the largest modify time is now the
        // edited question's.
        assertEquals("20991231000000", bank.getMaxModifyTime(1, null));
    }

    @Test
    public void learnRecordsErrorsCollectsAndExamsAreStoredAndReadBack() {
        ModuleDBUtils db = ModuleDBUtils.getInstance(context);
        // Two saves for one question leave one record: isRight comes from the second save and the
        // pick, 32, from the first.
        db.saveLearnRecord(10001, false, 32);
        db.saveLearnRecord(10001, true, 128);
        // Two errors for one question give a number of 2 and keep the later pick, 64.
        db.saveLearnError(10002, 16);
        db.saveLearnError(10002, 64);
        db.saveLearnCollect(10003);

        EntityLearnRecord record = db.getLearnRecord("10001").get(0);
        assertTrue(record.isRight());
        assertEquals(32, record.getItemPick());
        EntityLearnError error = db.getLearnError().get(0);
        assertEquals(2, error.getNumber());
        assertEquals(64, error.getItemPick());
        assertEquals(10003, db.getLearnCollect().get(0).getQuestionId());
        // On a question whose error number is 2, the first removal returns false and the second
        // returns true, after which no errors remain.
        assertFalse(db.removeLearnError(10002));
        assertTrue(db.removeLearnError(10002));
        assertEquals(0, db.getLearnErrorCount());

        db.saveSanliLearnRecord(3, true, 64);
        assertTrue(db.getSanliLearnRecord("3").get(0).isRight());
        db.addEssenceLike(7, 10001);
        assertTrue(db.getEssenceLikeId(10001).contains(7L));
        db.addEssenceMine(10001, "记住：闯红灯记6分");
        assertEquals("记住：闯红灯记6分", db.getEssenceMine(10001).get(0).getContent());
        // Vote answers come back in a map keyed by a long course id, so 5 is looked up as 5L.
        db.courseAddVote(5, 32);
        assertEquals(Integer.valueOf(32), db.courseGetVoteAnswer().get(5L));

        // Records belong to one subject and car type.
        BaseLearnPreferences.setLearnKMType(4);
        // The collect saved under the earlier subject is not counted once the subject is 4.
        assertEquals(0, db.getLearnCollectCount());

        // Returns the new exam's id; its question list has 50 entries.
        long examId = DBBankManager.getInstance(context).selectExamRandom(false);
        List<EntityExamQuestion> questions = db.getExamQuestion(examId, false);
        assertEquals(50, questions.size());
        EntityExamQuestion first = questions.get(0);
        db.updateExamQuestion(examId, first.getQuestionId(), 16, true);
        db.saveExam(examId, 1800, 98, false);

        // With true, only the 49 unanswered questions are returned; with false, all 50.
        assertEquals(49, db.getExamQuestion(examId, true).size());
        // The saved exam is listed first by getExamRecord(true, false) and is also the one
        // getLastExam returns.
        EntityExam exam = db.getExamRecord(true, false).get(0);
        assertEquals(examId, exam.getId());
        assertEquals(98, exam.getScore());
        assertEquals(examId, db.getLastExam().getId());
    }

    @Test
    public void questionsComeInTheOrderAsked() throws Exception {
        // 9901 is stored first and stands inside "99011" too.
        ArrayList<BeanLearn> list = new ArrayList<>();
        for (int id : new int[]{9901, 99011}) {
            list.add(question(id, "机动车在道路上行驶时，驾驶人应当遵守交通信号。" + id));
        }
        assertTrue(DBBankManager.addQuestion(list));
        // The result follows the order of the ids in the argument, 99011 then 9901, not the order
        // they were stored.
        List<BeanLearn> read = DBBankManager.getInstance(context).select("99011,9901");
        assertEquals(99011, read.get(0).getId());
        assertEquals(9901, read.get(1).getId());

        // A keyword with pattern characters in it is highlighted as it is written.
        BeanLearn q = read.get(0);
        q.setQuestion("限速(60)的路段");
        // Only the text of the result is checked, not its spans.
        assertTrue(q.getContentToSpannedAndKeyword(false, 0, "(60").toString().contains("(60"));
    }

    @Test
    public void aRetakeCopiesTheQuestionsAndKeepsTheOldExam() {
        ModuleDBUtils db = ModuleDBUtils.getInstance(context);
        long examId = DBBankManager.getInstance(context).selectExamRandom(false);
        List<EntityExamQuestion> questions = db.getExamQuestion(examId, false);
        EntityExamQuestion first = questions.get(0);
        db.updateExamQuestion(examId, first.getQuestionId(), 16, true);

        // The retake's exam row is put straight into the ObjectBox box. put returns the new id,
        // which copyExamRecord then fills from the old exam.
        long retakeId = ObjectBoxLearn.get().boxFor(EntityExam.class).put(new EntityExam());
        db.copyExamRecord(examId, retakeId);
        assertEquals(questions.size(), db.getExamQuestion(retakeId, true).size());
        // The copied questions keep their order and all are unanswered in the retake.
        assertEquals(first.getQuestionId(), db.getExamQuestion(retakeId, false).get(0).getQuestionId());
        // the old exam keeps its questions and its answers
        assertEquals(questions.size(), db.getExamQuestion(examId, false).size());
        assertEquals(questions.size() - 1, db.getExamQuestion(examId, true).size());
    }

    @Test
    public void aWrongKeyOpensNothing() throws Exception {
        DBBankManager bank = DBBankManager.getInstance(context);
        // Before the change, the bank opens and returns questions.
        assertFalse(bank.selectRandom().isEmpty());

        // The key follows the recorded bank version; another version gives another key.
        Field pref = BankPreferences.class.getDeclaredField("sPref");
        // sPref is a private static field, so it is made accessible and read with a null instance.
        pref.setAccessible(true);
        ((BankPreferences) pref.get(null)).setStringValue("database_version", "20990101_9");
        // Under another version the random read is empty and the id list is null. addQuestion
        // throws HttpException even for an empty list.
        assertTrue(bank.selectRandom().isEmpty());
        assertNull(bank.selectAllOnlyQuestionIds());
        assertThrows(HttpException.class, () -> DBBankManager.addQuestion(new ArrayList<>()));
    }
}
