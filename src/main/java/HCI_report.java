import java.util.Random;

import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Stage;

public class HCI_report extends Application {
    /**
     * The board is WTile columns by HTile rows, and btn and map are both indexed [x][y] with x as
     * the column.
     */
    int WTile = 20;
    int HTile = 13;
    Button[][] btn = new Button[WTile][HTile];

    Image[] Tile;
    /**
     * Holds each cell's colour index from 0 to 8, where 0 means a white or cleared cell. After the
     * treasure is found, every cell is set to 99.
     */
    int[][] map;

    int Cnum;
    /**
     * The treasure's cell. It is chosen in start and tested after every click.
     */
    int TreX;
    int TreY;
    int counter;
    /**
     * These hold the colours found by the latest four-way scan. A value of 0 means that direction
     * reached the board edge without meeting a coloured tile.
     */
    int UP, DOWN, LEFT, RIGHT;


    Label msg;
    public void start(Stage primaryStage) throws Exception {
        //色付きボタンを用意する
        counter = 0;
        map = new int[WTile][HTile];

        Random r = new Random();

        //配列にタイルの画像を読み込む。0番目は白いタイル
        Image[] Tile = new Image[9];
        Tile[0] = new Image("WHITE_Tile.png");
        Tile[1] = new Image("RED_Tile.png");
        Tile[2] = new Image("ORANGE_Tile.png");
        Tile[3] = new Image("LIME_Tile.png");
        Tile[4] = new Image("GREEN_Tile.png");
        Tile[5] = new Image("SKY_Tile.png");
        Tile[6] = new Image("BLUE_Tile.png");
        Tile[7] = new Image("PURPLE_Tile.png");
        Tile[8] = new Image("PINK_Tile.png");

        //タイルを敷き詰める
        for (int x = 0; x < WTile; x++){
            for (int y = 0; y < HTile; y++){
                // nextInt(9) returns 0 to 8, so some cells start white and can be clicked straight
                // away.
                Cnum = r.nextInt(9);
                btn[x][y] = new Button("");
                btn[x][y].setGraphic(new ImageView(Tile[Cnum]));
                // The id packs the position as x*100+y, so x=7, y=12 gives "712". The handler
                // decodes it by the same rule, which only works while HTile stays below 100.
                btn[x][y].setId(String.valueOf(x*100+y));
                map[x][y] = Cnum;
            }
        }

        //お宝の位置を生成、タイルのある位置に生成される
        do{
            // The position is redrawn until it lands on a coloured cell, so the treasure only
            // shows once that tile has been cleared.
            TreX = r.nextInt(WTile);
            TreY = r.nextInt(HTile);
        }while(map[TreX][TreY] == 0);

        //イベントリスナーを生成
        MyEventHandler myEventHandler = new MyEventHandler();
        for (int x = 0; x < WTile; x++){
            for (int y = 0; y < HTile; y++){
                // A single handler instance serves every button and finds the clicked one from the
                // event.
                btn[x][y].addEventHandler(ActionEvent.ANY, myEventHandler);
            }
        }

        //説明文を表示
        Label[] explanation = new Label[4];
        explanation[0] = new Label("「カラータイル宝探し」ルール説明");
        explanation[1] = new Label("1.白いタイルのみクリックできます。");
        explanation[2] = new Label("2.上下左右で一番近い色付きタイルの中に、同色の組み合わせがあれば消えます。");
        explanation[3] = new Label("3.タイルを消してお宝を探しましょう！");
        explanation[0].setTextFill(Color.RED);
        Font font = new Font(24);
        explanation[0].setFont(font);


        //マスを敷き詰める
        GridPane gridpane = new GridPane();
        for (int x = 0; x < WTile; x++) {
            for (int y = 0; y < HTile; y++) {
                gridpane.add(btn[x][y], x, y);
            }
        }

        //クリック数を表示
        msg = new Label("現在のクリック数：" + counter + "回");
        msg.setFont(font);

        //各パネルの促し表示
        VBox vbox = new VBox();
        ObservableList list = vbox.getChildren();
        list.addAll(explanation);
        list.add(gridpane);
        list.addAll(msg);

        primaryStage.setScene(new Scene(vbox));
        primaryStage.setTitle("カラータイル風宝探し");
        primaryStage.show();

    }
    //イベントリスナ
    private class MyEventHandler implements EventHandler<ActionEvent> {
        @Override
        public void handle(ActionEvent e){
            Button b = (Button) e.getTarget();
            // The id is decoded back into a position. For "712", x = 712/100 = 7 and y = 712 - 700
            // = 12.
            int tmp = Integer.parseInt(b.getId());//タイルに設定されたidをint型に変換
            int x =tmp/100;
            int y =tmp-(x*100);
            // Only white cells react. Once the board is filled with 99, no click gets past this
            // test.
            if(map[x][y] == 0){
                //右方向で一番近い色付きタイル
                int x1 = x;
                int y1 = y;
                // The scan starts on the white clicked cell and steps right until it reaches a
                // coloured cell, whose colour goes into RIGHT. If it hits the last column while
                // the cell is still white, RIGHT becomes 0 and x1 stays on that white edge cell.
                // The other three scans below follow the same pattern.
                while(map[x1][y1]==0){
                    if(x1 >= WTile - 1){
                        RIGHT = 0;
                        break;
                    }
                    x1++;
                    RIGHT = map[x1][y1];
                }

                //左方向で一番近い色付きタイル
                int x2 = x;
                int y2 = y;
                while(map[x2][y2]==0){
                    if(x2 <= 0){
                        LEFT = 0;
                        break;
                    }
                    x2--;
                    LEFT = map[x2][y2];
                }

                //下方向で一番近い色付きタイル
                int x3 = x;
                int y3 = y;
                while(map[x3][y3]==0){
                    if(y3 >= HTile - 1){
                        DOWN = 0;
                        break;
                    }
                    y3++;
                    DOWN = map[x3][y3];
                }

                //上方向で一番近い色付きタイル
                int x4 = x;
                int y4 = y;
                while(map[x4][y4]==0){
                    if(y4 <= 0){
                        UP = 0;
                        break;
                    }
                    y4--;
                    UP = map[x4][y4];
                }

                // Each pair of directions is compared using values captured before anything is
                // cleared. With UP=RIGHT=DOWN=3, all three tiles clear. When two scans both
                // reached edges, both are 0, so the match just rewrites white cells as white.
                if(UP == RIGHT){
                    map[x4][y4] = 0;
                    map[x1][y1] = 0;
                    // The white image is loaded by its path here rather than taken from the Tile
                    // array built in start.
                    btn[x4][y4].setGraphic(new ImageView("WHITE_Tile.png"));
                    btn[x1][y1].setGraphic(new ImageView("WHITE_Tile.png"));
                }
                if(UP == DOWN){
                    map[x4][y4] = 0;
                    map[x3][y3] = 0;
                    btn[x4][y4].setGraphic(new ImageView("WHITE_Tile.png"));
                    btn[x3][y3].setGraphic(new ImageView("WHITE_Tile.png"));
                }
                if(UP == LEFT){
                    map[x4][y4] = 0;
                    map[x2][y2] = 0;
                    btn[x4][y4].setGraphic(new ImageView("WHITE_Tile.png"));
                    btn[x2][y2].setGraphic(new ImageView("WHITE_Tile.png"));
                }
                if(RIGHT == DOWN){
                    map[x1][y1] = 0;
                    map[x3][y3] = 0;
                    btn[x1][y1].setGraphic(new ImageView("WHITE_Tile.png"));
                    btn[x3][y3].setGraphic(new ImageView("WHITE_Tile.png"));
                }
                if(RIGHT == LEFT){
                    map[x1][y1] = 0;
                    map[x2][y2] = 0;
                    btn[x1][y1].setGraphic(new ImageView("WHITE_Tile.png"));
                    btn[x2][y2].setGraphic(new ImageView("WHITE_Tile.png"));
                }
                if(DOWN == LEFT){
                    map[x3][y3] = 0;
                    map[x2][y2] = 0;
                    btn[x3][y3].setGraphic(new ImageView("WHITE_Tile.png"));
                    btn[x2][y2].setGraphic(new ImageView("WHITE_Tile.png"));
                }


                // The count goes up for every click on a white tile, even one that clears nothing.
                counter++;
                msg.setText("現在のクリック数：" + counter + "回");
            }

            if(map[TreX][TreY] == 0){
                for(int x1 = 0; x1 < WTile; x1++){
                    for(int y1 = 0; y1 < HTile; y1++){
                        map[x1][y1] = 99;
                    }
                }

                ImageView iv = new ImageView("Treasure.png");
                // The treasure image is scaled to 30 by 30 to fit inside the tile button.
                iv.setFitWidth(30);
                iv.setFitHeight(30);
                btn[TreX][TreY].setGraphic(iv);
                msg.setText("クリア！！ クリック数は" + counter + "回でした");
                msg.setTextFill(Color.RED);
            }
        }
    }
    public static void main(String[] args){
        // launch builds the JavaFX application and calls start on the UI thread.
        launch(args);
    }
}
