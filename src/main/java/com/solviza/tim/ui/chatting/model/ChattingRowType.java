package com.solviza.tim.ui.chatting.model;

/**
 * The chat list's row kinds: key "C" + message kind (ChattingsRowUtils.getChattingMessageType) +
 * "R" received / "T" sent, and the row's view type id in ChattingListAdapter2.
 */
public enum ChattingRowType {
    IMAGE_ROW_RECEIVED("C200R", 1),
    IMAGE_ROW_TRANSMIT("C200T", 2),
    FILE_ROW_RECEIVED("C1024R", 3),
    FILE_ROW_TRANSMIT("C1024T", 4),
    VOICE_ROW_RECEIVED("C60R", 5),
    VOICE_ROW_TRANSMIT("C60T", 6),
    DESCRIPTION_ROW_RECEIVED("C2000R", 7),
    DESCRIPTION_ROW_TRANSMIT("C2000T", 8),
    CHATTING_SYSTEM("C110T", 9),
    LOCATION_ROW_RECEIVED("C2200R", 10),
    LOCATION_ROW_TRANSMIT("C2200T", 11),
    CALL_ROW_RECEIVED("C2400R", 12),
    CALL_ROW_TRANSMIT("C2400T", 13),
    RICH_TEXT_ROW_TRANSMIT("C2600T", 14),
    RICH_TEXT_ROW_RECEIVED("C2600R", 15),
    RED_PACKET_ROW_RECEIVED("C7000R", 16),
    RED_PACKET_ROW_TRANSMIT("C7000T", 17),
    RED_PACKET_ACK_ROW_RECEIVED("C8000R", 18),
    RED_PACKET_ACK_ROW_TRANSMIT("C8000T", 19),
    NOTICE_ROW_RECEIVED("C9000R", 20),
    NOTICE_ROW_TRANSMIT("C9000T", 21),
    MERGE_ROW_RECEIVED("C1025R", 22),
    MERGE_ROW_TRANSMIT("C1025T", 23),
    REMOTE_FILE_ROW_RECEIVED("C1026R", 24),
    REMOTE_FILE_ROW_TRANSMIT("C1026T", 25),
    VIDEO_ROW_RECEIVED("C1027R", 26),
    VIDEO_ROW_TRANSMIT("C1027T", 27);

    private final String value;
    private final int id;

    ChattingRowType(String value, int id) {
        this.value = value;
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public int getId() {
        return id;
    }

    /** The row kind of the key; null for an unknown key. */
    public static ChattingRowType fromValue(String value) {
        for (ChattingRowType t : values()) {
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
